package com.calnobex.print

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Starts TTR Print in Robolectric the way Android would, to use it by hand: not a test, left out of
 * the normal test run (pom.xml) and run by start.sh. It launches PrintActivity, then creates the
 * foreground service that PrintActivity asks for (Robolectric records the start but creates
 * nothing), so LocalPrintServer listens on port 8080. With -Dprinter=host:port it adds a TCP printer
 * through PrintActivity's own settings calls and makes it the default. It saves a PNG of the screen
 * to target/start-screen.png and runs for -Dduration seconds (default one hour) or until stopped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @Test
    fun start() {
        val controller = Robolectric.buildActivity(PrintActivity::class.java).setup()
        val activity = controller.get()
        val printer = System.getProperty("printer").orEmpty()
        if (printer.isNotBlank()) {
            val before = activity.settings().printersMap.keys
            activity.addPrinterSetting()
            waitFor { (activity.settings().printersMap.keys - before).isNotEmpty() }
            val uuid = (activity.settings().printersMap.keys - before).first()
            activity.updatePrinterSetting(uuid) { it.setName("Imprimante $printer").setAddress(printer) }
            activity.updateDefaultPrinter(uuid)
            waitFor { activity.settings().defaultPrinter == uuid && activity.settings().printersMap[uuid]?.address == printer }
        }
        val service = Robolectric.buildService(TTRPrintForegroundService::class.java, shadowOf(activity.application).nextStartedService)
            .create().startCommand(0, 1)
        println("TTR Print: local print server listening on http://127.0.0.1:8080 (default printer: ${printer.ifBlank { "none" }})")

        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("TTR Print: screen saved to ${png.absolutePath}")

        val end = System.currentTimeMillis() + (System.getProperty("duration")?.toLongOrNull() ?: 3600L) * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        service.destroy()
        controller.pause().stop().destroy()
    }
}
