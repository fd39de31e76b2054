/*
 * Shows a bordered card whose header row toggles whether its content is composed. The open flag
 * lives inside the card, so callers only supply the two slots.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRTextSecondary

/** Bordered card whose header toggles the content; starts collapsed. */
@Composable
fun ExpandableCard(header: @Composable () -> Unit, content: @Composable () -> Unit) {
    // Plain remember: the card returns to collapsed whenever it leaves the composition or the
    // activity is recreated.
    var expanded by remember { mutableStateOf(false) }

    // Padding comes before border in the chain, so the 10 dp gap lies below the border, between
    // cards.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
        shape = RoundedCornerShape(8.dp),
        color = TTRCardBg
    ) {
        Column {
            // clickable comes before padding so the whole padded header, not only its content,
            // reacts to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { expanded = !expanded }
                    .padding(14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the header all remaining width and keeps the arrow at the right
                // edge.
                Box(modifier = Modifier.weight(1f)) { header() }
                Icon(
                    imageVector = if (expanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                    contentDescription = if (expanded) "Réduire" else "Développer",
                    tint = TTRTextSecondary
                )
            }
            // Collapsed content leaves the composition, so any state it remembers is lost on
            // collapse.
            if (expanded) {
                Box(modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp)) { content() }
            }
        }
    }
}
