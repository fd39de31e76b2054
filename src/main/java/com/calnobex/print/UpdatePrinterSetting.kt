package com.calnobex.print

/**
 * Updates a printer setting for a given uuid using the provided updater function.
 * Returns the updated Settings object.
 */
fun updatePrinterSetting(
    currentSettings: Settings,
    uuid: String,
    updater: (PrinterSettings.Builder) -> PrinterSettings.Builder
): Settings {
    val builder = currentSettings.toBuilder()
    // An unknown uuid starts from the bare default instance, not DEFAULT_PRINTER_SETTINGS, so this
    // also creates entries.
    val updatedPrinter = (builder.printersMap[uuid] ?: PrinterSettings.getDefaultInstance())
        .toBuilder().let(updater).build()
    builder.putPrinters(uuid, updatedPrinter)
    return builder.build()
}
