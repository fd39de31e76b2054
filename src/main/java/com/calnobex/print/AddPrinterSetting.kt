package com.calnobex.print

import java.util.UUID

/**
 * Adds a new printer setting with a unique UUID and returns the updated settings.
 */
suspend fun addPrinterSetting(currentSettings: Settings): Settings {
    // A random UUID key means every call adds a new entry and never replaces an existing one.
    val newUuid = UUID.randomUUID().toString()
    return currentSettings.toBuilder()
        .putPrinters(newUuid, DEFAULT_PRINTER_SETTINGS.toBuilder().setInterface(Interface.TCP_IP).build())
        .build()
}
