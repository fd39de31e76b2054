/*
 * Checks the printing path from a bitmap or PDF down to the exact bytes a printer receives, using
 * FakePrinter over TCP and a shadow Bluetooth socket. print() builds settings from the defaults,
 * creates a driver and always disconnects it. The assertions match ESC @, the GS v 0 raster header
 * and the ESC d 3 page feed. Other tests go through the activity's share and view intents, and
 * through BackgroundPrintExecutor with its notifications and HistoryManager entries.
 */
package com.calnobex.print

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PrintingTest {
    @get:Rule val activities = LaunchRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val printer = FakePrinter()
    /**
     * GS v 0 with mode 0 is the ESC/POS raster header. It is followed by the width in bytes and
     * the height in rows, each as two bytes with the low byte first.
     */
    private val gsv0 = bytes(0x1D, 0x76, 0x30, 0x00)
    /**
     * ESC d 3 feeds three lines and ends every printed page, so counting it counts pages.
     */
    private val feed = bytes(0x1B, 0x64, 3)

    @Before
    fun reset() = context.resetSettings()

    @Test
    fun j10_testPageFromPrinterCard() {
        context.savePrinter("p1", printer.address)
        activities.launch().printTestPage("p1")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Page de test imprimée", ShadowToast.getTextOfLatestToast())
        // Waits for the page feed, then expects the stream to open with init and a raster 58 bytes
        // wide, which is 464 dots divided by 8.
        waitFor { printer.received().indexOf(feed) > 0 }
        // ESC @, then a raster 5.8 cm at 203 dpi = 464 dots wide
        assertEquals(0, printer.received().indexOf(bytes(0x1B, 0x40) + gsv0 + bytes(58, 0)))
    }

    @Test
    fun j12_escPosOverTcp() {
        // 1 cm at 200 dpi = 79 dots: 10 bytes a row
        val bmp = page(79, 3).apply { setPixel(0, 0, Color.BLACK); setPixel(78, 2, Color.BLACK) }
        print(settings { dpi = 200; width = 1f; cut = true }, bmp)
        // The page is three rows of 10 bytes. Pixel (0,0) is the top bit of byte 0, giving 0x80.
        // Pixel (78,2) is in byte 20 + 78/8 = 29, at bit 78 % 8 = 6 from the top, giving 0x02.
        val data = ByteArray(30).also { it[0] = 0x80.toByte(); it[29] = 0x02 }
        // Header bytes 10,0,3,0 are the width in bytes and the row count. With cut on, GS V 66 0
        // follows the feed, and nothing else may appear because the whole stream must match.
        val expected = bytes(0x1B, 0x40) + gsv0 + bytes(10, 0, 3, 0) + data + feed + bytes(0x1D, 0x56, 0x42, 0)
        waitFor { printer.received().size >= expected.size }
        assertArrayEquals(expected, printer.received())
    }

    @Test
    fun cpclAndSkipWhiteLinesAtPageEnd() {
        // Only row 3 holds ink, so skipping trailing white rows leaves rows 0 to 3. That gives
        // height 4 and 40 bytes, with the dot at byte 3 × 10 = 30.
        val bmp = page(79, 10).apply { setPixel(0, 3, Color.BLACK) }
        print(settings { dpi = 200; width = 1f; driver = Driver.CPCL; skipWhiteLinesAtPageEnd = true }, bmp)
        print(settings { dpi = 200; width = 1f; driver = Driver.CPCL }, bmp)
        val data = ByteArray(40).also { it[30] = 0x80.toByte() }
        // The CPCL header gives offset 0, 200 dpi in both directions, the label height and
        // quantity 1. CG takes the width in bytes, the height, then x and y.
        val skipped = "! 0 200 200 4 1\r\nCG 10 4 0 0 ".toByteArray() + data + "\r\nPRINT\r\n".toByteArray()
        val full = "! 0 200 200 10 1\r\nCG 10 10 0 0 ".toByteArray() + ByteArray(100).also { it[30] = 0x80.toByte() } +
            "\r\nPRINT\r\n".toByteArray()
        // Without keep-alive each print opens its own connection, so each connection is compared
        // on its own.
        waitFor { printer.connections.size == 2 && printer.received().size == skipped.size + full.size }
        assertArrayEquals(skipped, printer.connections[0].toByteArray())
        assertArrayEquals(full, printer.connections[1].toByteArray())
    }

    @Test
    fun cutDelayAndSpeedLimitSlowThePrint() {
        val start = System.currentTimeMillis()
        print(settings { cut = true; cutDelay = 0.6f }, page(464, 1))
        assertTrue(System.currentTimeMillis() - start >= 600)
        // 203 rows at 203 dpi is 2.54 cm: at 4 cm/s at least 635 ms
        val start2 = System.currentTimeMillis()
        print(settings { speedLimit = 4f }, page(464, 203))
        assertTrue(System.currentTimeMillis() - start2 >= 600)
    }

    @Test
    fun keepAliveSharesOneConnection() {
        // Each print sends 2 + 8 + 58 + 3 = 71 bytes: init, raster header, one row and feed. With
        // keepAlive, both prints share one connection even though print() disconnects each driver.
        repeat(2) { print(settings { keepAlive = true }, page(464, 1)) }
        waitFor { printer.received().size == 2 * (2 + 8 + 58 + 3) }
        assertEquals(1, printer.connections.size)
        val other = FakePrinter()
        repeat(2) { print(settings(other.address), page(464, 1)) }
        waitFor { other.connections.size == 2 }
    }

    @Test
    fun printDocumentPrintsEveryPageAndUnreachablePrinterThrows() {
        runBlocking {
            val driver = createDriver(context, settings())
            // A two-page PDF is read from a descriptor and must produce two feeds, with each page
            // rasterized 58 bytes wide.
            driver.printDocument(ParcelFileDescriptor.open(pdf(2), ParcelFileDescriptor.MODE_READ_ONLY))
            driver.disconnect()
        }
        waitFor { printer.received().count(feed) == 2 }
        assertTrue(printer.received().indexOf(gsv0 + bytes(58, 0)) > 0)
        val closed = FakePrinter().apply { close() }.address
        assertTrue(runCatching { print(settings(closed), page(464, 1)) }.isFailure)
    }

    @Test
    fun bluetoothPrinterGetsBytesThroughItsSocket() {
        ShadowBluetoothDevice.reset()
        val adapter = context.getSystemService(BluetoothManager::class.java).adapter
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(adapter).setBondedDevices(setOf(device))
        print(settings("00:11:22:33:44:55") { `interface` = Interface.BLUETOOTH }, page(464, 2))
        // Reads what the driver wrote to the device's RFCOMM socket through the shadow's output
        // sink.
        val sink = shadowOf(device.createRfcommSocketToServiceRecord(null)).outputStreamSink
        val got = ByteArray(sink.available()).also { sink.read(it) }
        assertEquals(0, got.indexOf(bytes(0x1B, 0x40) + gsv0 + bytes(58, 0, 2, 0)))
        // Two rows of 58 bytes make 116, so the stream must hold exactly init, header, data and
        // feed.
        assertEquals(2 + 8 + 116 + 3, got.size)
    }

    @Test
    fun j13_sharedPdfIsPrintedAndRecorded() {
        context.savePrinter("p1", printer.address)
        val file = pdf(1)
        val intent = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        val activity = activities.launch(intent)
        waitFor { HistoryManager(context).getHistory().isNotEmpty() && printer.received().count(feed) == 1 }
        activity.awaitJobs()
        // Printing the same file again through printFile adds a second history entry.
        runBlocking { printFile(activity, file) }
        val history = HistoryManager(context).getHistory()
        assertEquals(2, history.size)
        // Entries are newest first. p1 was saved without a name, so it is recorded as Imprimante
        // IP, and the stored copy must match the shared file byte for byte.
        assertEquals("Imprimante IP", history[0].printerName)
        assertArrayEquals(file.readBytes(), File(history[0].localPdfPath).readBytes())
        waitFor { printer.received().count(feed) == 2 }
    }

    @Test
    fun pdfOpenedWithViewIsPrinted() {
        context.savePrinter("p1", printer.address)
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf(1)), "application/pdf")
        activities.launch(view)
        waitFor { printer.received().count(feed) == 1 }
    }

    @Test
    fun j15_executorPrintsOnDefaultPrinterAndNotifies() {
        context.savePrinter("p1", printer.address)
        runBlocking {
            // Three executor calls each print one page on the default printer. Only printPdf is
            // expected to appear in history, under its given name.
            BackgroundPrintExecutor.printPdf(context, Uri.fromFile(pdf(1)), "Ticket 1")
            BackgroundPrintExecutor.printTestPage(context)
            BackgroundPrintExecutor.printJsonDocument(context, JSONObject()
                .put("invoiceNumber", "F-1").put("items", org.json.JSONArray().put(JSONObject().put("name", "Pain").put("price", 100))), null)
        }
        waitFor { printer.received().count(feed) == 3 }
        assertEquals("Ticket 1", HistoryManager(context).getHistory().single().receiptName)
        assertTrue(titles().containsAll(listOf("✅ Impression réussie", "✅ Test réussi")))
    }

    @Test
    fun executorRefusesMissingUnknownOrDisabledPrinter() {
        val calls = listOf<suspend () -> Unit>(
            { BackgroundPrintExecutor.printPdf(context, Uri.fromFile(pdf(1)), null) },
            { BackgroundPrintExecutor.printTestPage(context) },
            { BackgroundPrintExecutor.printJsonDocument(context, JSONObject(), null) })
        // Each case pairs the expected exception message with a setup: nothing saved, a default
        // pointing at an unknown p2, or a disabled p1.
        val cases = listOf(
            "Aucune imprimante par défaut" to {},
            "Imprimante introuvable" to {
                context.savePrinter("p1", printer.address)
                runBlocking { context.settingsDataStore.updateData { updateDefaultPrinter(it, "p2") } }
            },
            "Imprimante désactivée" to { context.savePrinter("p1", printer.address) { enabled = false } })
        // Every pairing starts from reset settings and no notifications, so titles() sees only
        // this call's single failure notification, whose title starts with ❌.
        for ((message, setup) in cases) for (call in calls) {
            context.resetSettings()
            setup()
            notifications().cancelAll()
            assertEquals(message, runCatching { runBlocking { call() } }.exceptionOrNull()?.message)
            assertTrue(titles().single().startsWith("❌"))
        }
        assertEquals(0, printer.received().size)
    }

    /**
     * Each Int is cut to its low 8 bits, so values such as 0x80 can be written unsigned.
     */
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
    private fun ByteArray.count(p: ByteArray): Int {
        var n = 0
        var i = indexOf(p)
        while (i >= 0) { n++; i = indexOf(p, i + p.size) }
        return n
    }
    /**
     * An ARGB bitmap erased to white, so only pixels set afterwards print as dots.
     */
    private fun page(w: Int, h: Int) = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
    /**
     * Starts from the defaults with TCP/IP and the fake printer's address. edit runs last, so it
     * can override both, as the Bluetooth test does.
     */
    private fun settings(address: String = printer.address, edit: PrinterSettings.Builder.() -> Unit = {}) =
        DEFAULT_PRINTER_SETTINGS.toBuilder().setInterface(Interface.TCP_IP).setAddress(address).apply(edit).build()
    private fun print(s: PrinterSettings, bmp: Bitmap) = runBlocking {
        val driver = createDriver(context, s)
        // The driver is disconnected even when printing throws, so a failure still closes its
        // link.
        try { driver.printBitmap(bmp) } finally { driver.disconnect() }
    }
    private fun pdf(pages: Int): File {
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, "doc${System.nanoTime()}.pdf")
        PDDocument().use { doc -> repeat(pages) { doc.addPage(PDPage(PDRectangle(72f, 72f))) }; doc.save(file) }
        return file
    }
    private fun notifications() = context.getSystemService(NotificationManager::class.java)
    private fun titles() = shadowOf(notifications()).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }
}
