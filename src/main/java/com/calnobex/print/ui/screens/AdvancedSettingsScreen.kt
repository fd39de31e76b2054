/*
 * Renders the advanced settings screen from the Settings held in the activity's settingsDataStore,
 * and recomposes whenever that store emits a new value. A top app bar with a back action wraps a
 * scrolling column. At the top of the column is an add-printer button that calls back into the
 * activity. Below the button, the screen shows either a bordered empty-state panel or one
 * PrinterConfigCard per entry in the printers map. The screen keeps no state of its own beyond
 * what it reads from the store.
 */
package com.calnobex.print.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calnobex.print.PrintActivity
import com.calnobex.print.Settings
import com.calnobex.print.settingsDataStore
import com.calnobex.print.ui.components.PrinterConfigCard
import com.calnobex.print.ui.theme.TTRBlue
import com.calnobex.print.ui.theme.TTRBorder
import com.calnobex.print.ui.theme.TTRCardBg
import com.calnobex.print.ui.theme.TTRSlateBg

@Composable
fun AdvancedSettingsScreen(context: PrintActivity, onNavigateBack: () -> Unit) {
    // collectAsState starts from Settings.getDefaultInstance(), so the first frame renders with
    // that default (and its empty printers map) until the DataStore delivers its first value.
    val settings by context.settingsDataStore.data.collectAsState(Settings.getDefaultInstance())

    // The Scaffold's paddings are applied to the column before verticalScroll, so the scrolling
    // area starts below the top bar instead of sliding under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = AdvancedSettingsScreenComposableSingletons.titleLambda,
                navigationIcon = {
                    IconButton(onClick = onNavigateBack, content = AdvancedSettingsScreenComposableSingletons.backIconLambda)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = TTRBlue,
                    titleContentColor = Color.White,
                    navigationIconContentColor = Color.White,
                )
            )
        },
        containerColor = TTRSlateBg
    ) { paddings ->
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(paddings)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This button does not touch the list directly; entries appear below only through
            // settings, because the printers map read from settingsDataStore is the sole source of
            // what is rendered.
            Button(
                onClick = { context.addPrinterSetting() },
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 12.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(containerColor = TTRBlue),
                content = AdvancedSettingsScreenComposableSingletons.addPrinterButtonLambda
            )
            // An empty map shows the placeholder panel, including during the initial frame that
            // uses the default instance.
            if (settings.printersMap.isEmpty()) {
                Surface(
                    modifier = Modifier.fillMaxWidth()
                        .border(1.dp, TTRBorder, RoundedCornerShape(8.dp)),
                    shape = RoundedCornerShape(8.dp),
                    color = TTRCardBg,
                    content = AdvancedSettingsScreenComposableSingletons.emptyStateLambda
                )
            } else {
                // Cards follow the map's iteration order, and every card receives the same
                // settings.defaultPrinter value alongside its own name and setting.
                settings.printersMap.forEach { (name, setting) ->
                    PrinterConfigCard(
                        context,
                        name,
                        setting,
                        settings.defaultPrinter,
                    )
                }
            }
        }
    }
}
