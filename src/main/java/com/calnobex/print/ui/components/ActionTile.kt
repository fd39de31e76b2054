/*
 * Draws one clickable home tile: a bordered, rounded card with a centred icon, a bold label and a
 * smaller sublabel. The caller's modifier sets size and placement, and the border uses the same 8
 * dp shape the Surface clips to, so it follows the rounded corners.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary

/** Bordered tile with an icon, a bold label and a small sublabel; the whole tile is clickable. */
@Composable
fun ActionTile(
    icon: ImageVector,
    label: String,
    sublabel: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The clickable Surface overload puts the click on the same node that holds the texts.
    Surface(
        onClick = onClick,
        modifier = modifier.border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
        shape = RoundedCornerShape(8.dp),
        color = TTRCardBg
    ) {
        // fillMaxWidth centres the stack across the whole tile width set by the caller, not just
        // the width of the texts.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative; the label beside it gives the tile its meaning for screen
            // readers.
            Icon(icon, contentDescription = null, tint = TTRBlue, modifier = Modifier.size(24.dp))
            Spacer(Modifier.height(6.dp))
            // One line only, so tiles in a row keep the same height; a longer label is cut off
            // rather than wrapped.
            Text(
                label,
                color = TTRTextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
            // Same single-line limit for the sublabel.
            Text(
                sublabel,
                color = TTRTextSecondary,
                fontSize = 10.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}
