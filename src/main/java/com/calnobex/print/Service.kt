/*
 * Connects saved printer settings to the Android print framework. Discovery reads one snapshot of
 * the settings store and adds every enabled printer, using its map key as the printer's local id.
 * A queued job is matched back to those settings through that same local id; a driver is then
 * created for it, sent the job data and disconnected. The job is then marked complete or failed.
 * Work runs in coroutines on the main dispatcher, in a scope that lives as long as the service.
 */
package com.calnobex.print

import android.print.PrintAttributes
import android.print.PrinterCapabilitiesInfo
import android.print.PrinterId
import android.print.PrinterInfo
import android.printservice.PrintJob
import android.printservice.PrintService
import android.printservice.PrinterDiscoverySession
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Floors the values the framework needs as positive: width and height at 0.1, dpi at 1. An empty
 * name becomes "no name", and the status is always idle.
 */
fun buildPrinterInfo(id: PrinterId, name: String, settings: PrinterSettings): PrinterInfo = PrinterInfo.Builder(
    id,
    name.ifEmpty { "no name" },
    PrinterInfo.STATUS_IDLE
)
    .setCapabilities(
        PrinterCapabilitiesInfo.Builder(id)
            .addMediaSize(
                PrintAttributes.MediaSize(
                    (settings.width.coerceAtLeast(0.1f).let {
                        // The media id and label are the same string; width 5.8 and height 30 give
                        // "5.8x30cm", and whole numbers lose the decimal. DecimalFormat uses the
                        // default locale's separator.
                        DecimalFormat("#.#").format(it) + "x" + DecimalFormat("#.#").format(settings.height.coerceAtLeast(0.1f)) + "cm"
                    }),
                    (settings.width.coerceAtLeast(0.1f).let {
                        DecimalFormat("#.#").format(it) + "x" + DecimalFormat("#.#").format(settings.height.coerceAtLeast(0.1f)) + "cm"
                    }),
                    settings.width.coerceAtLeast(0.1f).cmToMils(),
                    settings.height.coerceAtLeast(0.1f).cmToMils()
                ),
                true
            )
            .addResolution(
                PrintAttributes.Resolution(
                    "${settings.dpi.coerceAtLeast(1)}dpi",
                    "${settings.dpi.coerceAtLeast(1)}dpi",
                    settings.dpi.coerceAtLeast(1),
                    settings.dpi.coerceAtLeast(1)
                ),
                true
            )
            .setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME)
            .setMinMargins(
                PrintAttributes.Margins(
                    settings.marginLeft.cmToMils(),
                    settings.marginTop.cmToMils(),
                    settings.marginRight.cmToMils(),
                    settings.marginBottom.cmToMils()
                )
            )
            .build()
    )
    .build()

/**
 * Android print service: advertises each enabled saved printer and prints queued jobs' PDF through
 * its driver.
 */
class TTRPrintService : PrintService() {
    // SupervisorJob keeps one failed launch from cancelling the other discovery and print
    // coroutines.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreatePrinterDiscoverySession(): PrinterDiscoverySession = object : PrinterDiscoverySession() {
        override fun onStartPrinterDiscovery(priorityList: MutableList<PrinterId>) {
            scope.launch {
                // first() takes the current snapshot only, so changes made later show up when
                // discovery is started again.
                val printers = settingsDataStore.data.first().printersMap.filterValues { it.enabled }
                addPrinters(printers.map { (uuid, settings) -> buildPrinterInfo(generatePrinterId(uuid), settings.name, settings) })
            }
        }

        override fun onStopPrinterDiscovery() {}
        override fun onValidatePrinters(printerIds: MutableList<PrinterId>) {}
        override fun onStartPrinterStateTracking(printerId: PrinterId) {}
        override fun onStopPrinterStateTracking(printerId: PrinterId) {}
        override fun onDestroy() {}
    }

    override fun onPrintJobQueued(printJob: PrintJob) {
        printJob.start()
        // Captured before launching, on the callback thread; this local id is the settings map key
        // given to generatePrinterId during discovery.
        val uuid = printJob.info.printerId?.localId
        val data = printJob.document.data
        scope.launch {
            try {
                // Missing settings, including a null local id, end the job through the outer
                // catch.
                val settings = settingsDataStore.data.first().printersMap[uuid] ?: throw Exception("Imprimante introuvable")
                val driver = createDriver(this@TTRPrintService, settings)
                // The finally block disconnects the driver whether printing succeeds or throws; an
                // exception still reaches the outer catch.
                try {
                    driver.printDocument(data ?: throw Exception("Document vide"))
                } finally {
                    driver.disconnect()
                }
                printJob.complete()
            } catch (e: Exception) {
                printJob.fail(e.message)
            }
        }
    }

    override fun onRequestCancelPrintJob(printJob: PrintJob) {
        printJob.cancel()
    }

    // Cancelling first stops pending discovery and print coroutines before the service shuts down.
    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
