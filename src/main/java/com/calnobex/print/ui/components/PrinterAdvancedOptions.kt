/*
 * Draws the advanced settings panel for one printer: three switches, a driver dropdown, paper
 * width and DPI fields, four margin fields, speed and cut-delay fields, and a delete button. The
 * composable keeps no state of its own. Each control shows the matching value from the
 * PrinterSettings it is given. On change, it calls updatePrinterSetting on the activity with the
 * printer's uuid and a lambda that applies one setter to the settings object. Each text field gets
 * a parse function (toFloatOrNull or toIntOrNull) along with its callback, and deletion goes
 * through deletePrinterSetting with the same uuid.
 */
package com.calnobex.print.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calnobex.print.Driver
import com.calnobex.print.PrintActivity
import com.calnobex.print.PrinterSettings
import com.calnobex.print.R
import com.calnobex.print.ui.theme.TTRError
import com.calnobex.print.ui.theme.TTRTextPrimary

/**
 * uuid picks the stored printer that every callback below changes. The code only reads settings
 * here and never writes it; all writes go through context, so the values shown change only when
 * the caller recomposes with new settings.
 */
@Composable
fun PrinterAdvancedOptions(
    context: PrintActivity,
    uuid: String,
    settings: PrinterSettings
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // COMMUTATEURS
        LabelledSwitch("Garder la connexion toujours active", settings.keepAlive) {
            // The inner lambda names its parameter s so that it still means the new switch state.
            // With an implicit it, setKeepAlive(it) would be handed the settings object instead of
            // the Boolean.
            context.updatePrinterSetting(uuid) { s -> s.setKeepAlive(it) }
        }
        LabelledSwitch(stringResource(R.string.cut_after_page), settings.cut) {
            context.updatePrinterSetting(uuid) { s -> s.setCut(it) }
        }
        LabelledSwitch(stringResource(R.string.skip_white_space), settings.skipWhiteLinesAtPageEnd) {
            context.updatePrinterSetting(uuid) { s -> s.setSkipWhiteLinesAtPageEnd(it) }
        }
        Spacer(Modifier.height(6.dp))

        // SELECTION DU PILOTE D'IMPRESSION (ESC/POS ou CPCL)
        val driverOptions = arrayOf(DropdownOption(Driver.ESC_POS_VALUE, "ESC / POS (Standard)"), DropdownOption(Driver.CPCL_VALUE, "Citizen CPCL"))
        // Each option's value is the Driver number that setDriverValue receives and stores.
        MenuSelect(driverOptions, settings.driverValue) { 
            context.updatePrinterSetting(uuid) { s -> s.setDriverValue(it) }
        }
        Spacer(Modifier.height(6.dp))

        // LARGEUR DU PAPIER ET RESOLUTION
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both boxes use weight(1f), so they split the row equally after the 8dp gap. For
            // example, a 328dp row gives two 160dp boxes.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Here the field callback names the parsed value f, leaving the implicit it in the
                // setter lambda for the settings object, which is the reverse of the switches
                // above. The field starts from settings.width.toString(), so 5.8f shows as "5.8".
                // toFloatOrNull returns null for a comma decimal such as "5,8".
                LabelledTextField("Largeur papier (cm)", settings.width.toString(), { f ->
                    context.updatePrinterSetting(uuid) { it.setWidth(f) }
                }, { it.toFloatOrNull() })
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // DPI is parsed with toIntOrNull, so text such as "203.0" that the float fields
                // would accept yields null here.
                LabelledTextField("Résolution (DPI)", settings.dpi.toString(), { dpi ->
                    context.updatePrinterSetting(uuid) { it.setDpi(dpi) }
                }, { it.toIntOrNull() })
            }
        }
        Spacer(Modifier.height(6.dp))

        // MARGES D'IMPRESSION
        Text(
            "Marges d'impression (cm)", 
            color = TTRTextPrimary, 
            fontSize = 12.sp, 
            fontWeight = FontWeight.SemiBold
        )
        // Margins are laid out as left/right, then top/bottom, in two rows weighted like the width
        // and DPI row. Each field passes its parsed centimetre value to its own setter.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                LabelledTextField("Gauche", settings.marginLeft.toString(), { cm ->
                    context.updatePrinterSetting(uuid) { it.setMarginLeft(cm) }
                }, { it.toFloatOrNull() })
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                LabelledTextField("Droite", settings.marginRight.toString(), { cm ->
                    context.updatePrinterSetting(uuid) { it.setMarginRight(cm) }
                }, { it.toFloatOrNull() })
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                LabelledTextField("Haut", settings.marginTop.toString(), { cm ->
                    context.updatePrinterSetting(uuid) { it.setMarginTop(cm) }
                }, { it.toFloatOrNull() })
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                LabelledTextField("Bas", settings.marginBottom.toString(), { cm ->
                    context.updatePrinterSetting(uuid) { it.setMarginBottom(cm) }
                }, { it.toFloatOrNull() })
            }
        }
        Spacer(Modifier.height(6.dp))

        // VITESSE ET DELAI
        LabelledTextField(stringResource(R.string.speed_limit), settings.speedLimit.toString(), { f ->
            context.updatePrinterSetting(uuid) { it.setSpeedLimit(f) }
        }, { it.toFloatOrNull() })
        
        // The cut delay is parsed as a float, the same way as the speed limit above it.
        LabelledTextField(stringResource(R.string.cut_delay), settings.cutDelay.toString(), { f ->
            context.updatePrinterSetting(uuid) { it.setCutDelay(f) }
        }, { it.toFloatOrNull() })

        // The 10dp gap sets the button below apart from the fields. The button hands the same uuid
        // to deletePrinterSetting, so it acts on the printer whose settings this panel edits.
        Spacer(Modifier.height(10.dp))

        // SUPPRESSION DE L'IMPRIMANTE
        OutlinedButton(
            onClick = { context.deletePrinterSetting(uuid) },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = TTRError
            )
        ) {
            Text("Supprimer l'imprimante")
        }
    }
}
