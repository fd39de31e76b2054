package com.calnobex.print

/**
 * Sets the default printer uuid in the settings.
 */
fun updateDefaultPrinter(currentSettings: Settings, uuid: String): Settings {
    // The uuid is stored without checking that a printer entry with that key exists.
    return currentSettings.toBuilder().setDefaultPrinter(uuid).build()
}
