package com.calnobex.print

/**
 * Sets the default printer address in the settings.
 */
fun updateDefaultPrinter(currentSettings: Settings, address: String): Settings {
    // The address is stored without checking that a printer entry with that key exists.
    return currentSettings.toBuilder().setDefaultPrinter(address).build()
}
