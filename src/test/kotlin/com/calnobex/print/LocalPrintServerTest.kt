/*
 * Exercises LocalPrintServer over real HTTP on the loopback interface, with a FakePrinter socket
 * acting as the printer. Each test starts the server on the port picked at construction and sends
 * requests through call(). It then polls with waitFor until the printer's received bytes hold the
 * expected number of pages, counted by the ESC d 3 terminator. The tests cover the health and
 * listing routes, the CORS preflight, each body format the print routes accept, invoice duplicate
 * suppression, error codes and what HistoryManager records.
 */
package com.calnobex.print

import androidx.test.core.app.ApplicationProvider
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalPrintServerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val printer = FakePrinter()
    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed at once so the server can
     * bind that same number.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val server = LocalPrintServer(context, port)

    private class Reply(val code: Int, val body: String, val headers: Map<String?, List<String>>) {
        val json get() = JSONObject(body)
    }

    @Before fun start() {
        context.resetSettings()
        server.start(5000, true)
    }

    @After fun stop() {
        server.stop()
        printer.close()
    }

    /**
     * Sends one request and returns the status, the body decoded as UTF-8 and the headers. For
     * statuses of 400 and up, HttpURLConnection's inputStream throws, so the error stream is read
     * instead.
     */
    private fun call(method: String, path: String, body: String? = null, type: String? = null): Reply {
        val c = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (type != null) c.setRequestProperty("Content-Type", type)
        // An empty string still counts as a body, so the test-page call sends a zero-length POST
        // this way.
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode >= 400) c.errorStream else c.inputStream
        return Reply(c.responseCode, stream.use { it.readBytes().toString(Charsets.UTF_8) }, c.headerFields)
    }

    /** Pages printed so far: each ESC/POS page ends with ESC d 3. */
    private fun pages(): Int {
        val b = printer.received()
        var n = 0
        var i = b.indexOf(byteArrayOf(0x1B, 0x64, 3))
        while (i >= 0) { n++; i = b.indexOf(byteArrayOf(0x1B, 0x64, 3), i + 1) }
        return n
    }

    /** A unique PDF of [n] blank pages, as base64. */
    private fun pdf(n: Int): String {
        PDFBoxResourceLoader.init(context)
        val out = ByteArrayOutputStream()
        PDDocument().use { doc ->
            repeat(n) { doc.addPage(PDPage()) }
            // A random title changes the saved bytes, so two calls with the same page count never
            // produce identical PDFs.
            doc.documentInformation.title = UUID.randomUUID().toString()
            doc.save(out)
        }
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    @Test fun j16_healthStatusPrintersPreflightAndNotFound() {
        for (path in listOf("/health", "/ping")) assertEquals("online", call("GET", path).json.getString("status"))
        // With nothing saved the status is unreachable. It turns reachable once p1 points at the
        // listening fake printer.
        assertEquals(false, call("GET", "/api/printer/status").json.getBoolean("reachable"))
        context.savePrinter("p1", printer.address) { name = "Caisse" }
        // p2 gets no name, so it is listed as Imprimante IP. The assertions expect it, saved
        // second, to be the default even though it is disabled.
        context.savePrinter("p2", "127.0.0.1:1") { enabled = false }
        assertEquals(true, call("GET", "/api/printer/status").json.getBoolean("reachable"))
        val list = call("GET", "/api/printers").json.getJSONArray("printers")
        val byName = (0 until list.length()).map { list.getJSONObject(it) }.associateBy { it.getString("name") }
        assertEquals(setOf("Caisse", "Imprimante IP"), byName.keys)
        assertEquals(false, byName.getValue("Caisse").getBoolean("isDefault"))
        assertEquals(true, byName.getValue("Caisse").getBoolean("enabled"))
        assertEquals(true, byName.getValue("Imprimante IP").getBoolean("isDefault"))
        assertEquals(false, byName.getValue("Imprimante IP").getBoolean("enabled"))

        // A CORS preflight on /print must return 200 with a wildcard origin and must allow POST
        // and Content-Type.
        val pre = call("OPTIONS", "/print")
        assertEquals(200, pre.code)
        assertEquals(listOf("*"), pre.headers["Access-Control-Allow-Origin"])
        assertEquals(true, pre.headers["Access-Control-Allow-Methods"]!![0].contains("POST"))
        assertEquals(true, pre.headers["Access-Control-Allow-Headers"]!![0].contains("Content-Type"))
        assertEquals(404, call("GET", "/nope").code)
        assertEquals(404, call("GET", "/print").code)
    }

    @Test fun j17_testPagePrintsOnDefaultPrinter() {
        context.savePrinter("p", printer.address)
        assertEquals("ok", call("POST", "/api/print/test", "").json.getString("status"))
        waitFor { pages() == 1 }
    }

    @Test fun j18_pdfAsJsonRawAndFormPrintsEveryPageAndIsRecorded() {
        context.savePrinter("p", printer.address) { name = "Caisse" }
        // The PDF is sent in three encodings: JSON with pdf_base64, raw base64 as text/plain with
        // the name in the query, and a form body. The page counts accumulate to 2, then 3, then 5.
        val json = JSONObject().put("pdf_base64", pdf(2)).put("receipt_name", "json").toString()
        assertEquals("ok", call("POST", "/print", json, "application/json; charset=utf-8").json.getString("status"))
        waitFor { pages() == 2 }
        assertEquals("ok", call("POST", "/print?receipt_name=raw", pdf(1), "text/plain").json.getString("status"))
        waitFor { pages() == 3 }
        // Base64 may contain +, / and =, which form decoding would alter, so the value is
        // URL-encoded.
        val form = "receipt_name=form&pdf_base64=" + URLEncoder.encode(pdf(2), "UTF-8")
        assertEquals("ok", call("POST", "/print", form, "application/x-www-form-urlencoded").json.getString("status"))
        waitFor { pages() == 5 }
        val history = HistoryManager(context).getHistory()
        // History lists the newest entry first, so the form print, sent last, comes first; every
        // entry records the named printer.
        assertEquals(listOf("form", "raw", "json"), history.map { it.receiptName })
        assertEquals(setOf("Caisse"), history.map { it.printerName }.toSet())
    }

    @Test fun j18_invoiceDocumentsPrintAndRepeatIsIgnored() {
        context.savePrinter("p", printer.address)
        val items = """[{"description":"Pain","quantity":3,"unitPrice":1500}]"""
        // For /api/print/invoice the invoice sits under document, while the second body has its
        // fields at top level and goes to /print. Each invoice prints as one page; 3 × 1500 gives
        // the stated 4500 total.
        val nested = """{"document":{"invoiceNumber":"${UUID.randomUUID()}","totalAmount":4500,"items":$items}}"""
        val top = """{"invoiceNumber":"${UUID.randomUUID()}","customerName":"Awa","items":$items}"""
        assertEquals("ok", call("POST", "/api/print/invoice", nested, "application/json; charset=utf-8").json.getString("status"))
        waitFor { pages() == 1 }
        assertEquals("ok", call("POST", "/print", top, "application/json; charset=utf-8").json.getString("status"))
        waitFor { pages() == 2 }
        // Resending the same nested body, with the same invoiceNumber, is answered with
        // duplicate_ignored. The sleep gives any late print time to show up before the page count
        // is checked again.
        val again = call("POST", "/api/print/invoice", nested, "application/json; charset=utf-8")
        assertEquals("duplicate_ignored", again.json.getString("status"))
        Thread.sleep(300)
        assertEquals(2, pages())
    }

    @Test fun j18_nothingPrintableIs400AndNoDefaultPrinterIs500() {
        assertEquals(400, call("POST", "/print", """{"note":"x"}""", "application/json; charset=utf-8").code)
        assertEquals(400, call("POST", "/api/print/invoice", "", "text/plain").code)
        // A valid PDF with no default printer fails with 500 and a French message, and nothing is
        // added to history.
        val failed = call("POST", "/print", JSONObject().put("pdf_base64", pdf(1)).toString(), "application/json; charset=utf-8")
        assertEquals(500, failed.code)
        assertEquals("Aucune imprimante par défaut", failed.json.getString("error"))
        assertEquals(0, HistoryManager(context).getHistory().size)
    }
}
