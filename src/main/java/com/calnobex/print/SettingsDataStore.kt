package com.calnobex.print

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore

/**
 * The app's settings, kept in "settings.pb" through SettingsSerializer.
 */
val Context.settingsDataStore: DataStore<Settings> by dataStore(fileName = "settings.pb", serializer = SettingsSerializer)

/**
 * A new 58 mm receipt printer: enabled, ESC/POS at 203 dpi, text darkness 50.
 */
val DEFAULT_PRINTER_SETTINGS: PrinterSettings = PrinterSettings.newBuilder()
    .setEnabled(true)
    .setDriver(Driver.ESC_POS)
    .setDpi(203)
    .setWidth(5.8f)
    .setHeight(20f)
    .setTextDarkness(50)
    .build()

/**
 * The word the home tiles use for this printer's interface, or "" for an unknown value.
 */
val PrinterSettings.connectionType: String
    get() = when (`interface`) {
        Interface.BLUETOOTH -> "bluetooth"
        Interface.TCP_IP -> "wifi"
        else -> ""
    }
