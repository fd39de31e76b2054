/*
 * Checks the settings store and the print history under Robolectric. Each test starts from default
 * settings, and `edit` runs a settings transformation inside a DataStore `updateData` transaction,
 * so every change is written before the next read. The tests cover adding, updating, making
 * default and deleting printers, rejecting unparseable bytes, and two PDF prints to a loopback TCP
 * server showing up in the history newest first.
 */
package com.calnobex.print

import android.net.Uri
import androidx.datastore.core.CorruptionException
import androidx.test.core.app.ApplicationProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * The DataStore instance outlives a single test, so without this, printers saved by one test
     * would show up in the next.
     */
    @Before fun reset() = context.resetSettings()

    private fun edit(change: suspend (Settings) -> Settings) = runBlocking { context.settingsDataStore.updateData { change(it) } }

    @Test fun j19_printersAreAddedUpdatedMadeDefaultAndDeleted() {
        edit { addPrinterSetting(it) }
        // `single()` also asserts that the first add created exactly one entry.
        val a = context.settings().printersMap.keys.single()
        edit { addPrinterSetting(it) }
        // Removing the first key isolates the new one, which shows that a second add makes a new
        // entry instead of overwriting.
        val b = (context.settings().printersMap.keys - a).single()
        // A newly added printer starts as TCP/IP at 203 dpi.
        assertEquals(Interface.TCP_IP, context.settings().printersMap.getValue(b).`interface`)
        assertEquals(203, context.settings().printersMap.getValue(b).dpi)

        edit { updatePrinterSetting(it, a) { p -> p.setName("Caisse").setAddress("10.0.0.5:9100") } }
        edit { updateDefaultPrinter(it, a) }
        val saved = context.settings()
        assertEquals("Caisse", saved.printersMap.getValue(a).name)
        assertEquals("10.0.0.5:9100", saved.printersMap.getValue(a).address)
        // The update set only name and address, so `enabled` being true has to come from the
        // values given at add time.
        assertEquals(true, saved.printersMap.getValue(a).enabled)
        assertEquals(a, saved.defaultPrinter)

        edit { deletePrinterSetting(it, b) }
        assertEquals(setOf(a), context.settings().printersMap.keys)
        // Deleting a printer that is not the default leaves the default untouched.
        assertEquals(a, context.settings().defaultPrinter)
        edit { deletePrinterSetting(it, a) }
        assertEquals(0, context.settings().printersCount)
        // Deleting the default printer clears the default reference as well as the map entry.
        assertEquals("", context.settings().defaultPrinter)
    }

    @Test fun j19_corruptFileRaisesCorruptionException() {
        assertThrows(CorruptionException::class.java) {
            // Bytes that are not a valid protobuf must raise CorruptionException rather than yield
            // default settings.
            runBlocking { SettingsSerializer.readFrom("not a proto".byteInputStream()) }
        }
    }

    @Test fun j19_printedPdfComesBackFromHistoryNewestFirst() {
        // PDFBox on Android needs its resources loaded before a document is built.
        PDFBoxResourceLoader.init(context)
        val file = File(context.cacheDir, "r.pdf")
        PDDocument().use { it.addPage(PDPage()); it.save(file) }
        // `use` closes the server socket once both prints have been sent.
        FakePrinter().use { printer ->
            context.savePrinter("p", printer.address) { name = "Caisse" }
            runBlocking {
                BackgroundPrintExecutor.printPdf(context, Uri.fromFile(file), "first")
                BackgroundPrintExecutor.printPdf(context, Uri.fromFile(file), null)
            }
        }
        val history = HistoryManager(context).getHistory()
        // The second print had a null name, so it is recorded under the default receipt name and
        // listed first, being newest.
        assertEquals(listOf("Reçu (TTR Gestion)", "first"), history.map { it.receiptName })
        assertEquals(listOf("Caisse", "Caisse"), history.map { it.printerName })
        assertTrue(history[0].timestamp >= history[1].timestamp)
        // Each history entry points to a local copy with the same length as the printed file.
        assertTrue(history.all { File(it.localPdfPath).length() == file.length() })
    }
}
