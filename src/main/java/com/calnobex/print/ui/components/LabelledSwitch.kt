/*
 * Shows a settings row whose title and switch act as one control, sharing a single tap target and
 * a single accessibility node.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRTextPrimary

/** Title and switch on one row; tapping anywhere on the row toggles. */
@Composable
fun LabelledSwitch(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The row holds no state: toggleable passes !checked to onCheckedChange, so the switch flips
    // only when the caller stores the new value. Role.Switch tells accessibility services what
    // kind of control this is.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets a long title wrap while the switch keeps its place at the end.
        Text(
            title,
            color = TTRTextPrimary,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f).padding(end = 8.dp)
        )
        // The row handles the click, so the switch itself only displays the state.
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(
                checkedTrackColor = TTRBlue,
                checkedThumbColor = Color.White,
                uncheckedBorderColor = TTRBorder
            )
        )
    }
}
