/*
 * Shows a print text darkness setting from 1 to 100 as a labelled slider, with a percentage badge
 * and a live preview line. The caller owns the value: it passes the current value in and receives
 * whole-number changes through onValueChange, so the slider moves only when the caller passes the
 * new value back. Zero or negative input shows as 50, and anything above 100 shows as 100. That
 * one clamped value drives the badge, the slider position and the preview's size and weight.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBlueLight
import com.calnobex.print.ui.theme.TTRSlateBg
import com.calnobex.print.ui.theme.TTRTextPrimary
import kotlin.math.roundToInt

/**
 * Slider pour ajuster l'épaisseur du texte d'impression.
 */
@Composable
fun TextDarknessSlider(value: Int, onValueChange: (Int) -> Unit) {
    // Zero or below counts as unset and shows as 50; otherwise the value is clamped so the slider
    // never gets a position outside its 1..100 range. For example, 0 gives 50, 150 gives 100 and
    // 37 stays 37. The shown value reaches the caller only once the user drags.
    val currentVal = if (value <= 0) 50 else value.coerceIn(1, 100)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Titre avec valeur
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text       = "Taille & Épaisseur du texte",
                color      = TTRTextPrimary,
                fontSize   = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The badge shows the clamped value, not the raw input, so an input of 0 reads "50 %".
            Surface(shape = RoundedCornerShape(4.dp), color = TTRBlueLight) {
                Text(
                    text       = "$currentVal %",
                    modifier   = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                    color      = TTRBlue,
                    fontSize   = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        Spacer(Modifier.height(2.dp))

        // 98 inner steps give 99 gaps of 1 over 1..100, so the slider snaps to whole numbers, and
        // roundToInt() passes them on without a float error taking one off.
        Slider(
            value          = currentVal.toFloat(),
            onValueChange  = { onValueChange(it.roundToInt()) },
            modifier       = Modifier.fillMaxWidth(),
            valueRange     = 1f..100f,
            steps          = 98,
            colors         = SliderDefaults.colors(
                thumbColor         = TTRBlue,
                activeTrackColor   = TTRBlue,
                inactiveTrackColor = TTRSlateBg
            )
        )

        // Aperçu du gras en temps réel
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(Color(0xFFF3F6F8))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // SpaceBetween puts the item text at the left edge and the amount at the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Font size grows linearly with the value, from about 11.03 sp at 1 to 14 sp at
                // 100; 50 gives 11 + 0.5 × 3 = 12.5 sp. The weight switches to ExtraBold only
                // above 50, so 50 itself still renders Normal.
                Text(
                    text       = "Aperçu : 1x Article Test",
                    color      = Color.Black,
                    fontSize   = (11 + (currentVal / 100f) * 3).sp,
                    fontWeight = if (currentVal > 50) FontWeight.ExtraBold else FontWeight.Normal,
                    fontFamily = FontFamily.Monospace
                )

                // Uses the same size formula, so both texts grow together, but its weight stays
                // Bold at every value.
                Text(
                    text       = "2 500 F",
                    color      = Color.Black,
                    fontSize   = (11 + (currentVal / 100f) * 3).sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Monospace
                )
            }
        }
    }
}
