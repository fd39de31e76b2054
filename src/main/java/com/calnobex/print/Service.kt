package com.calnobex.print

import android.print.PrintAttributes
import android.print.PrinterCapabilitiesInfo
import android.print.PrinterId
import android.print.PrinterInfo
import java.text.DecimalFormat

/**
 * Advertises an always-idle printer with exactly one media size and one resolution taken from the
 * settings, in monochrome only.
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
