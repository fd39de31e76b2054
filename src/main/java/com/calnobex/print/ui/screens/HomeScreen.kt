/*
 * Builds the main Compose screen as one vertically scrolling column: a top bar whose settings
 * button hands navigation back to the caller, three connection tiles, an extension card, a
 * horizontal strip of stored printers and a history section. The stored printers come from the
 * activity's settings DataStore, and Bluetooth state comes from two flows on the same activity, so
 * any change to either recomposes the screen. Taps open system settings screens, call the
 * activity's Bluetooth helpers or show a toast. The screen itself writes nothing to the settings.
 */
package com.calnobex.print.ui.screens

import android.content.Intent
import android.widget.Toast

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Settings as SettingsIcon
import androidx.compose.material.icons.filled.Usb
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.calnobex.print.PrintActivity
import com.calnobex.print.R
import com.calnobex.print.Settings
import com.calnobex.print.connectionType
import com.calnobex.print.settingsDataStore
import com.calnobex.print.ui.components.ActionTile
import com.calnobex.print.ui.components.ExtensionCard
import com.calnobex.print.ui.components.HistorySection
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRDivider
import com.calnobex.print.ui.theme.TTRPrimaryBlue
import com.calnobex.print.ui.theme.TTRSlateBg
import com.calnobex.print.ui.theme.TTRTextPrimary
import com.calnobex.print.ui.theme.TTRTextSecondary

/**
 * Home screen: connection tiles, extension card, saved printers and print history.
 * TTR Palette applied: slate_bg, card_bg, text_primary.
 */
@Composable
fun HomeScreen(context: PrintActivity, onNavigateToAdvanced: () -> Unit) {
    // The default Settings instance is shown until the DataStore emits its first value, so the
    // first frame has an empty printer map and renders the placeholder card. Each later emission
    // replaces the snapshot and recomposes the screen.
    val settings by context.settingsDataStore.data.collectAsState(Settings.getDefaultInstance())
    // collectAsState with no initial value reads the flow's current value, so these two flags are
    // always defined and need no fallback.
    val bluetoothAllowed by context.bluetoothAllowed.collectAsState()
    val bluetoothEnabled by context.bluetoothEnabled.collectAsState()

    // innerPadding carries the top bar's height. The column below has to apply it, or its first
    // rows would be drawn under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("TTR Pro print") },
                actions = {
                    IconButton(onClick = onNavigateToAdvanced) {
                        // Navigation is delegated entirely to the callback. This screen keeps no
                        // record of which screen is shown.
                        Icon(Icons.Default.SettingsIcon, contentDescription = "Réglages avancés")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = TTRCardBg
                )
            )
        },
        containerColor = TTRSlateBg
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The section titles use string resources, while several labels further down are
            // hard-coded literals.
            Text(
                stringResource(R.string.connect_printer),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                color = TTRTextPrimary,
                modifier = Modifier.padding(bottom = 10.dp)
            )
            // Each tile has weight 1f, so the three tiles share the width equally after the two 8
            // dp gaps are taken out. On a 360 dp row, each tile is about (360 − 16) / 3 ≈ 114.7 dp
            // wide.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // A bare action string opens the system Wi‑Fi settings screen. Nothing here checks
                // or stores which network is chosen.
                ActionTile(
                    icon = Icons.Default.Wifi,
                    label = stringResource(R.string.wifi),
                    sublabel = "Réseau IP",
                    modifier = Modifier.weight(1f),
                    onClick = { context.startActivity(Intent("android.settings.WIFI_SETTINGS")) }
                )
                // The sublabel depends only on bluetoothEnabled. A device without the permission
                // but with Bluetooth on still reads "Activé".
                ActionTile(
                    icon = Icons.Default.Bluetooth,
                    label = stringResource(R.string.bluetooth),
                    sublabel = if (!bluetoothEnabled) "Désactivé" else "Activé",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        // Permission first, then enabling, then the system Bluetooth settings
                        when {
                            // Each tap performs exactly one step. With the permission missing, a
                            // tap only asks for it, and enabling happens on a later tap once
                            // bluetoothAllowed has become true through the activity's flow.
                            !bluetoothAllowed -> context.requestBluetoothPermissions()
                            // This branch is reached only when the permission is granted but the
                            // adapter is off. The settings screen opens only when both flags are
                            // true.
                            !bluetoothEnabled -> context.enableBluetooth()
                            else -> context.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                        }
                    }
                )
                // This tile only shows a short toast and starts no connection.
                ActionTile(
                    icon = Icons.Default.Usb,
                    label = stringResource(R.string.usb),
                    sublabel = "OTG Direct",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        Toast.makeText(context, "Support USB direct en cours de finalisation", Toast.LENGTH_SHORT).show()
                    }
                )
            }

            // The same 18 dp spacer, 1 dp divider and 18 dp spacer pattern separates every
            // section, which gives 37 dp between blocks.
            Spacer(Modifier.height(18.dp))
            HorizontalDivider(thickness = 1.dp, color = TTRDivider)
            Spacer(Modifier.height(18.dp))
            // The card receives the activity itself, so it can use the same context as this
            // screen.
            ExtensionCard(context = context)
            Spacer(Modifier.height(18.dp))
            HorizontalDivider(thickness = 1.dp, color = TTRDivider)
            Spacer(Modifier.height(18.dp))

            // This heading is shown in both branches below, including when the printer map is
            // empty.
            Text(
                stringResource(R.string.connected_printers),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
                color = TTRTextPrimary,
                modifier = Modifier.padding(bottom = 10.dp)
            )

            // An empty map shows a single full-width placeholder card instead of an empty
            // horizontal list.
            if (settings.printersMap.isEmpty()) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
                    shape = RoundedCornerShape(8.dp),
                    color = TTRCardBg
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(24.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // contentDescription is null because the text below already carries the
                        // meaning for accessibility services.
                        Icon(Icons.Default.Print, contentDescription = null, modifier = Modifier.size(32.dp))
                        Spacer(Modifier.height(8.dp))
                        Text("Aucune imprimante connectée")
                    }
                }
            } else {
                // The horizontal LazyRow can sit inside the vertically scrolling column because
                // the two scroll on different axes. Nesting the same direction would fail with
                // unbounded constraints.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // toList turns the map into key and printer pairs, and the destructuring
                    // discards the key. The order follows the map's iteration order, and no item
                    // key is given, so items are tracked by position.
                    items(settings.printersMap.toList()) { (_, printer) ->
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = TTRCardBg,
                            modifier = Modifier
                                .width(138.dp)
                                .border(1.dp, TTRBorder, RoundedCornerShape(8.dp))
                        ) {
                            Column(
                                modifier = Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp)
                            ) {
                                // A blank name falls back to a fixed label. maxLines = 1 keeps
                                // each card's height uniform inside its fixed 138 dp width.
                                Text(
                                    printer.name.ifBlank { "Imprimante" },
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Bold,
                                    color = TTRTextPrimary,
                                    maxLines = 1
                                )
                                // A blank address also falls back to a fixed label, so the card
                                // never shows an empty line.
                                Text(
                                    printer.address.ifBlank { "IP inconnue" },
                                    style = MaterialTheme.typography.bodySmall,
                                    color = TTRTextSecondary,
                                    maxLines = 1
                                )
                                // The badge takes the primary blue at 10% alpha as its background
                                // and the full colour for its text. It is drawn for every stored
                                // entry and reads no live connection state.
                                Surface(
                                    shape = RoundedCornerShape(20.dp),
                                    color = TTRPrimaryBlue.copy(alpha = 0.1f)
                                ) {
                                    Text(
                                        "Connectée",
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = TTRPrimaryBlue
                                    )
                                }
                                // connectionType is an extension property from the app package.
                                // Only its first character is upper-cased, so a value such as
                                // "abc" becomes "Abc" and the rest is left unchanged.
                                Text(
                                    printer.connectionType.replaceFirstChar { it.uppercase() },
                                    style = MaterialTheme.typography.labelSmall,
                                    color = TTRTextSecondary
                                )
                            }
                        }
                    }
                }
            }

            Spacer(Modifier.height(18.dp))
            HorizontalDivider(thickness = 1.dp, color = TTRDivider)
            Spacer(Modifier.height(18.dp))

            // The history block is the last item in the scrolling column, so it is reached by
            // scrolling past the printer strip.
            HistorySection(context)
        }
    }
}
