/*
 * Draws one printer's settings card: a header with its name, an optional default badge and its
 * address, and an expandable body of editing controls. The card keeps no copy of the settings.
 * Every edit goes out through the PrintActivity callbacks, keyed by uuid, and the new values come
 * back in through the settings and defaultPrinterUuid parameters on the next recomposition. The
 * enable switch and the default switch are tied together: disabling the default printer clears the
 * default, and making a printer the default enables it first. Only the advanced-section toggle and
 * the save-button feedback are local state.
 */
package com.calnobex.print.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.Interface
import com.calnobex.print.PrintActivity
import com.calnobex.print.PrinterSettings
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBlueLight
import com.calnobex.print.ui.theme.TTRDivider
import com.calnobex.print.ui.theme.TTRSuccess
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary
import kotlinx.coroutines.delay

@Composable
fun PrinterConfigCard(context: PrintActivity, uuid: String, settings: PrinterSettings, defaultPrinterUuid: String) {
    // Defaults are tracked by uuid, not by the address field, so a card is marked default only
    // when its uuid matches; an empty defaultPrinterUuid means no printer is the default.
    val isDefault = uuid == defaultPrinterUuid
    // Held with remember, not rememberSaveable, so the advanced section collapses again whenever
    // this card leaves composition and comes back.
    var showAdvanced by remember { mutableStateOf(false) }
    // Animates between 0 and 180 degrees as showAdvanced flips, so the ExpandMore arrow turns to
    // point up while the section is open.
    val rotation by animateFloatAsState(targetValue = if (showAdvanced) 180f else 0f, label = "adv_rot")
    
    ExpandableCard(
        header = {
            Column(modifier = Modifier.fillMaxWidth().padding(end = 8.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An empty name falls back to a placeholder, so a newly created printer still
                    // has a visible title.
                    Text(
                        text = settings.name.ifEmpty { "Nouvelle Imprimante" },
                        color = TTRTextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp
                    )
                    
                    // The badge depends only on the uuid match, not on settings.enabled.
                    if (isDefault) {
                        Surface(
                            shape = RoundedCornerShape(6.dp),
                            color = TTRBlueLight,
                            modifier = Modifier.padding(start = 6.dp)
                        ) {
                            Text(
                                text = "DÉFAUT",
                                color = TTRBlue,
                                fontWeight = FontWeight.Bold,
                                fontSize = 9.sp,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp)
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(2.dp))
                // Shows the raw address string; a placeholder is used only when it is empty.
                Text(
                    text = settings.address.ifEmpty { "Adresse IP non définie" },
                    color = TTRTextSecondary,
                    fontSize = 12.sp
                )
            }
        },
        content = {
            Column(modifier = Modifier.fillMaxWidth().animateContentSize(animationSpec = tween(250, easing = LinearOutSlowInEasing))) {
                // Name and address can be edited only for TCP_IP printers; for any other interface
                // the body starts directly with the switches.
                if (settings.`interface` == Interface.TCP_IP) {
                    // Each keystroke calls updatePrinterSetting, passing a lambda that applies
                    // setName to this uuid's settings; the unnamed `{ it }` argument returns its
                    // input as is.
                    LabelledTextField(
                        label = "Nom de l'imprimante",
                        value = settings.name,
                        onValueChange = { context.updatePrinterSetting(uuid) { s -> s.setName(it) } },
                        { it },
                        keyboardType = KeyboardType.Text
                    )
                    // Written on every keystroke with no parsing here, so a partly typed address
                    // is stored as it stands.
                    LabelledTextField(
                        label = "Adresse IP et Port",
                        value = settings.address,
                        onValueChange = { context.updatePrinterSetting(uuid) { s -> s.setAddress(it) } },
                        { it },
                        keyboardType = KeyboardType.Text
                    )
                }
                
                Spacer(modifier = Modifier.height(6.dp))

                // État d'activation et statut par défaut
                LabelledSwitch(
                    title = "Activer cette imprimante",
                    checked = settings.enabled,
                    onCheckedChange = { 
                        context.updatePrinterSetting(uuid) { s -> s.setEnabled(it) }
                        if (!it && uuid == defaultPrinterUuid) {
                            // This runs only when the printer being switched off is the current
                            // default; an empty uuid then means no default is set.
                            context.updateDefaultPrinter("")
                        }
                    }
                )

                // The checked state is derived from the parameter, so the switch moves only after
                // updateDefaultPrinter has changed defaultPrinterUuid upstream.
                LabelledSwitch(
                    title = "Imprimante par défaut",
                    checked = isDefault,
                    onCheckedChange = { 
                        if (it) {
                            // Enabling comes before setting the default, so this path never leaves
                            // a disabled printer as the default. Switching the default off passes
                            // an empty uuid, and since the switch is checked only when this card
                            // is the default, that clears this card's default.
                            context.updatePrinterSetting(uuid) { s -> s.setEnabled(true) }
                        }
                        context.updateDefaultPrinter(if (it) uuid else "")
                    }
                )

                // Contraste / Intensité d'impression
                Spacer(modifier = Modifier.height(6.dp))
                // Each slider change writes textDarkness straight into this printer's settings.
                TextDarknessSlider(
                    value = settings.textDarkness,
                    onValueChange = { context.updatePrinterSetting(uuid) { s -> s.setTextDarkness(it) } }
                )

                // BOUTONS DISCRETS : Enregistrer et Tester l'imprimante côte à côte
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Bouton Enregistrer avec feedback visuel
                    var isSaved by remember { mutableStateOf(false) }
                    // Keyed on isSaved, so the effect restarts on each change. When the value is
                    // true it waits 2000 ms and resets it to false. That reset relaunches the
                    // effect, which then does nothing. If the card leaves composition during the
                    // wait, the coroutine is cancelled.
                    LaunchedEffect(isSaved) {
                        if (isSaved) {
                            delay(2000)
                            isSaved = false
                        }
                    }
                    // A tap only sets isSaved. Tapping again during the 2 s window leaves the
                    // value unchanged, so the timer is not restarted.
                    Button(
                        onClick = {
                            isSaved = true
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isSaved) TTRSuccess else TTRBlue
                        )
                    ) {
                        // The label and the container colour both read isSaved, so they switch
                        // together to the success style and back.
                        Text(
                            text = if (isSaved) "✓ Enregistré" else "Enregistrer", 
                            color = Color.White, 
                            fontWeight = FontWeight.Bold, 
                            fontSize = 13.sp
                        )
                    }
                    
                    // Sends a test page for this card's uuid only, whatever the current default
                    // is.
                    OutlinedButton(
                        onClick = {
                            context.printTestPage(uuid)
                        },
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(6.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            contentColor = TTRBlue
                        )
                    ) {
                        // The icon, spacer and text sit in the button's row content, so they line
                        // up horizontally.
                        Icon(Icons.Default.Print, contentDescription = "Test", modifier = Modifier.size(14.dp))
                        Spacer(modifier = Modifier.width(4.dp))
                        Text("Tester l'imprimante", color = TTRBlue, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                    }
                }
                
                // Separates the everyday controls above from the advanced toggle row below.
                Spacer(modifier = Modifier.height(10.dp))
                HorizontalDivider(thickness = 1.dp, color = TTRDivider)
                
                // BOUTON VOIR PLUS POUR LES OPTIONS AVANCÉES DE PAPIER
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showAdvanced = !showAdvanced }
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The whole row is clickable, not only this text, and its label tells the user
                    // which way the next tap will go.
                    Text(
                        text = if (showAdvanced) "Moins d'options" else "Voir plus d'options (Papier, Marges, Coupe)",
                        color = TTRBlue,
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 12.sp
                    )
                    // Rotation comes from the animated value, so the arrow turns smoothly instead
                    // of jumping.
                    Icon(
                        imageVector = Icons.Default.ExpandMore,
                        contentDescription = "Options avancées",
                        tint = TTRBlue,
                        modifier = Modifier
                            .size(20.dp)
                            .rotate(rotation)
                    )
                }
                
                // The advanced options are composed only while expanded. The parent column's
                // animateContentSize turns the height change into a 250 ms animation.
                if (showAdvanced) {
                    PrinterAdvancedOptions(context, uuid, settings)
                }
            }
        }
    )
}
