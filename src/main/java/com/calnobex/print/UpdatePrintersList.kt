package com.calnobex.print

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter

/**
 * Adds bonded Bluetooth printers that are not yet in the settings, keyed by their address.
 */
@SuppressLint("MissingPermission")
suspend fun updatePrintersList(activity: PrintActivity, bluetoothAdapter: BluetoothAdapter) {
    val printers = bluetoothAdapter.bondedDevices.filter {
        // Bluetooth device class of an imaging printer
        it.bluetoothClass.deviceClass == 1664
    }
    // Each printer is written in its own updateData transaction.
    printers.forEach { printer ->
        activity.settingsDataStore.updateData { currentSettings ->
            val newSettings = currentSettings.toBuilder()
            // This is checked inside the transform, so existing entries, including edited ones,
            // are never overwritten, and rerunning adds nothing twice.
            if (!currentSettings.printersMap.containsKey(printer.address)) {
                // Names starting with "CMP_" get both the CPCL driver and keep-alive. All others,
                // and a device whose name is not known, get ESC_POS without keep-alive.
                val newPrinter = DEFAULT_PRINTER_SETTINGS.toBuilder()
                    .setInterface(Interface.BLUETOOTH)
                    .setAddress(printer.address)
                    .setName(printer.name ?: "")
                    .setDriver(if (printer.name?.startsWith("CMP_") == true) Driver.CPCL else Driver.ESC_POS)
                    .setKeepAlive(printer.name?.startsWith("CMP_") == true)
                    .build()
                newSettings.putPrinters(printer.address, newPrinter)
            }
            newSettings.build()
        }
    }
}
