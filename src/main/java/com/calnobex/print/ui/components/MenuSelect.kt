/*
 * Offers a drop-down choice among integer-valued options. When closed it is a bordered field
 * showing the current label; tapping opens a DropdownMenu anchored to the same Box, and picking an
 * item closes the menu and reports that option's value. Only the open flag is held here, so the
 * shown choice follows selected from the caller.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary

/** One entry of a [MenuSelect]: the stored value and its shown label. */
data class DropdownOption(val value: Int, val label: String)

/** Drop-down selector; shows the option whose value is selected, or the first one. */
@Composable
fun MenuSelect(options: Array<DropdownOption>, selected: Int, onSelect: (Int) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    /**
     * A selected value that matches no option shows the first label without calling onSelect, so
     * the stored value stays unmatched until the user picks; with no options, current is null and
     * the field is blank.
     */
    val current = options.firstOrNull { it.value == selected } ?: options.firstOrNull()

    /**
     * The Box anchors the DropdownMenu, so the menu opens at the field.
     */
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Surface(
            onClick = { expanded = true },
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, TTRBorder, RoundedCornerShape(6.dp)),
            shape = RoundedCornerShape(6.dp),
            color = TTRCardBg
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) keeps the arrow at the right edge.
                Text(
                    current?.label ?: "",
                    color = TTRTextPrimary,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(1f)
                )
                Icon(Icons.Default.ArrowDropDown, contentDescription = null, tint = TTRTextSecondary)
            }
        }
        // onDismissRequest closes the menu on an outside tap or back, with no selection.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item closes the menu before reporting; picking the option already selected
            // still calls onSelect.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option.label, fontSize = 13.sp) },
                    onClick = {
                        expanded = false
                        onSelect(option.value)
                    }
                )
            }
        }
    }
}
