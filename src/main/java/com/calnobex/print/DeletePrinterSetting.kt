package com.calnobex.print

/**
 * Deletes a printer setting by UUID and returns the updated settings.
 * If the deleted printer was the default, clears the default field.
 */
suspend fun deletePrinterSetting(currentSettings: Settings, uuid: String): Settings {
    val builder = currentSettings.toBuilder()
    builder.removePrinters(uuid)
    // Removing an unknown uuid leaves the map unchanged. The default is cleared only on an exact
    // match.
    if (uuid == builder.defaultPrinter) {
        builder.setDefaultPrinter("")
    }
    return builder.build()
}
