/*
 * Shows a status card that reports whether another app package is installed and, if it is, offers
 * a button that opens it. A remembered boolean starts false, and a one-time effect checks the
 * package manager and sets it. Every color, both text lines and whether the button appears are
 * chosen from that one flag. Because the flag starts false, the first frame always shows the
 * not-installed style until the check finishes.
 */
package com.calnobex.print.ui.components

import android.content.Intent
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.PrintActivity
import com.calnobex.print.ui.theme.TTRSuccess
import com.calnobex.print.ui.theme.TTRSuccessBg
import com.calnobex.print.ui.theme.TTRSuccessBorder
import com.calnobex.print.ui.theme.TTRTextSecondary

/**
 * The activity parameter supplies both the package manager lookup and startActivity for the
 * button.
 */
@Composable
fun ExtensionCard(context: PrintActivity) {
    // Check if TTR Gestion is installed
    var ttrGestionLinked by remember { mutableStateOf(false) }
    // Keyed on Unit, the check runs once when the card enters composition and is not repeated on
    // recomposition. Installing or removing the package while the card stays on screen leaves the
    // flag unchanged.
    LaunchedEffect(Unit) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // maps any exception to false. The flag becomes true only if this call returns.
            context.packageManager.getPackageInfo("com.ttr.gestion", 0)
            ttrGestionLinked = true
        } catch (e: Exception) {
            ttrGestionLinked = false
        }
    }

    // Border and background switch together: theme success colors when linked, fixed literal
    // colors otherwise.
    Surface(
        modifier = Modifier.fillMaxWidth()
            .border(
                width = 1.dp,
                color = if (ttrGestionLinked) TTRSuccessBorder else Color(0xFFFED7AA),
                shape = RoundedCornerShape(8.dp)
            ),
        shape = RoundedCornerShape(8.dp),
        color = if (ttrGestionLinked) TTRSuccessBg else Color(0xFFFFFBEB)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Weight 1f gives the text column all the width the button leaves, which keeps the
                // button at the row's end. With no button, the column fills the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (ttrGestionLinked) "TTR Gestion Synchronisé" else "TTR Gestion Non Installé",
                        color = if (ttrGestionLinked) TTRSuccess else Color(0xFFC2410C),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    Text(
                        text = if (ttrGestionLinked) "Tunnel d'impression 1-Clic opérationnel" else "Installez TTR Gestion pour l'impression 1-Clic",
                        color = TTRTextSecondary,
                        fontSize = 11.sp
                    )
                }
                
                if (ttrGestionLinked) {
                    // The click asks for the package's launch intent. That intent is null when the
                    // package has no launchable entry, so in that case the click does nothing.
                    Button(
                        onClick = {
                            val launchIntent = context.packageManager.getLaunchIntentForPackage("com.ttr.gestion")
                            if (launchIntent != null) {
                                context.startActivity(launchIntent)
                            }
                        },
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = TTRSuccess
                        ),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 6.dp)
                    ) {
                        Text("Ouvrir", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
