/*
 * Tests TTRPrintService by binding it under Robolectric and playing the spooler's part with a stub
 * IPrintServiceClient. The stub keeps jobs in a map and serves a fixed one-page PDF. bind() hands
 * the stub to the service before any discovery or job call, since every result comes back through
 * it. Added printers land in a list, and job state changes are written onto the PrintJobInfo
 * objects that queue() returns, which the tests poll.
 */
package com.calnobex.print

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ParceledListSlice
import android.graphics.drawable.Icon
import android.os.ParcelFileDescriptor
import android.print.PrintDocumentInfo
import android.print.PrintJobId
import android.print.PrintJobInfo
import android.print.PrinterId
import android.print.PrinterInfo
import android.printservice.IPrintService
import android.printservice.IPrintServiceClient
import android.printservice.PrintService
import androidx.test.core.app.ApplicationProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Drives TTRPrintService through its binder, as the system's print spooler does. */
@RunWith(RobolectricTestRunner::class)
class PrintServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val printer = FakePrinter()
    /**
     * Keyed by job id; getPrintJobInfo and setPrintJobState look jobs up here.
     */
    private val jobs = ConcurrentHashMap<PrintJobId, PrintJobInfo>()
    private val added = mutableListOf<PrinterInfo>()
    /**
     * A single blank page 72 points square, written into every job by writePrintJobData.
     */
    private val pdf = ByteArrayOutputStream().also { out ->
        PDFBoxResourceLoader.init(context)
        PDDocument().use { it.addPage(PDPage(PDRectangle(72f, 72f))); it.save(out) }
    }.toByteArray()

    private val spooler = object : IPrintServiceClient.Stub() {
        override fun getPrintJobInfos() = jobs.values.toList()
        override fun getPrintJobInfo(id: PrintJobId) = jobs[id]
        // Updates the stored PrintJobInfo in place, which is how a test sees a job reach completed
        // or failed.
        override fun setPrintJobState(id: PrintJobId, state: Int, error: String?) = true.also { jobs[id]!!.state = state }
        override fun setPrintJobTag(id: PrintJobId, tag: String?) = true
        // AutoCloseOutputStream closes the descriptor when use ends, so the service's reader sees
        // the end of data after the PDF.
        override fun writePrintJobData(fd: ParcelFileDescriptor, id: PrintJobId) =
            ParcelFileDescriptor.AutoCloseOutputStream(fd).use { it.write(pdf) }
        override fun setProgress(id: PrintJobId, progress: Float) {}
        override fun setStatus(id: PrintJobId, status: CharSequence?) {}
        override fun setStatusRes(id: PrintJobId, res: Int, pkg: CharSequence?) {}
        @Suppress("UNCHECKED_CAST")
        override fun onPrintersAdded(printers: ParceledListSlice<*>) { added += printers.list as List<PrinterInfo> }
        override fun onPrintersRemoved(printers: ParceledListSlice<*>) {}
        override fun onCustomPrinterIconLoaded(id: PrinterId, icon: Icon?) {}
    }
    private lateinit var service: IPrintService

    @Before
    fun bind() {
        context.resetSettings()
        // The service is created through Robolectric. The binder it returns for the print service
        // action is then wrapped as an IPrintService.
        val created = Robolectric.buildService(TTRPrintService::class.java).create().get()
        service = IPrintService.Stub.asInterface(created.onBind(Intent(PrintService.SERVICE_INTERFACE)))
        service.setClient(spooler)
    }

    @Test
    fun j14_discoveryAdvertisesEnabledPrinters() {
        // Sizes are given in centimetres, and the advertised media size is checked against
        // cmToMils of them. b sets only a width and off is disabled, so exactly a and b are
        // expected by local id.
        context.savePrinter("a", printer.address) { name = "Caisse"; width = 8f; height = 30f; dpi = 300 }
        context.savePrinter("b", printer.address) { width = 5.8f }
        context.savePrinter("off", printer.address) { enabled = false }
        service.createPrinterDiscoverySession()
        // The priority list is empty; the printers arrive later through onPrintersAdded.
        service.startPrinterDiscovery(ArrayList())
        waitFor { added.size >= 2 }
        val byId = added.associateBy { it.id.localId }
        assertEquals(setOf("a", "b"), byId.keys)
        val caps = byId.getValue("a").capabilities!!
        assertEquals("Caisse", byId.getValue("a").name)
        assertEquals(8f.cmToMils(), caps.mediaSizes.single().widthMils)
        assertEquals(30f.cmToMils(), caps.mediaSizes.single().heightMils)
        assertEquals(300, caps.resolutions.single().horizontalDpi)
        assertEquals(5.8f.cmToMils(), byId.getValue("b").capabilities!!.mediaSizes.single().widthMils)
    }

    @Test
    fun j14_queuedJobIsPrintedAndCompleted() {
        context.savePrinter("a", printer.address)
        val job = queue("a")
        waitFor { job.state == PrintJobInfo.STATE_COMPLETED }
        // The page must reach the printer as a GS v 0 raster, found somewhere after the start of
        // the stream.
        assertTrue(printer.received().indexOf(byteArrayOf(0x1D, 0x76, 0x30, 0)) > 0)
    }

    @Test
    fun jobFailsForUnreachableOrUnknownPrinter() {
        // Closing a fresh FakePrinter leaves an address nothing listens on, and gone names a
        // printer that was never saved. Both jobs must end as failed.
        context.savePrinter("a", FakePrinter().apply { close() }.address)
        val unreachable = queue("a")
        val unknown = queue("gone")
        waitFor { unreachable.state == PrintJobInfo.STATE_FAILED && unknown.state == PrintJobInfo.STATE_FAILED }
    }

    private fun queue(uuid: String): PrintJobInfo {
        val info = PrintJobInfo().apply {
            id = PrintJobId()
            printerId = PrinterId(ComponentName(context, TTRPrintService::class.java), uuid)
            state = PrintJobInfo.STATE_QUEUED
            documentInfo = PrintDocumentInfo.Builder("job.pdf").build()
        }
        jobs[info.id] = info
        // The service receives a copy, so only setPrintJobState through the stub changes the
        // object returned here.
        service.onPrintJobQueued(PrintJobInfo(info))
        return info
    }
}
