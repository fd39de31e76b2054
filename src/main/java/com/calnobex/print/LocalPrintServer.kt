/*
 * Runs an HTTP server on the device that browser pages can call cross-origin to check the printer
 * setup and to submit print jobs. serve routes each request by URI. Health and ping are answered
 * directly, while status and listing read the current settingsDataStore snapshot; POSTs to the
 * three print routes go to handlePrintPost. That method pulls either base64 PDF data or a JSON
 * document out of the parameters or body, fingerprints it and drops repeats using the cache in the
 * companion object. Otherwise it hands the job to BackgroundPrintExecutor, and the request thread
 * blocks until that call returns.
 */
package com.calnobex.print

import android.content.Context
import android.net.Uri
import android.util.Base64
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject

/**
 * Embedded Local Print Server, listening on port 8080 by default.
 * Applies structural job deduplication (fingerprinting same JSON/bytes to ignore spam).
 */
class LocalPrintServer(
    private val context: Context,
    port: Int = 8080
) : NanoHTTPD(port) {

    /**
     * State here belongs to the class, so every server instance in the process shares one
     * deduplication cache.
     */
    companion object {
        // Deduplication cache: identical jobs within 4000ms are ignored, entries are dropped after 15s
        private val recentJobs = ConcurrentHashMap<String, Long>()
        private const val DEDUPLICATION_WINDOW_MS = 4000L

        // Synchronized so that two identical requests on separate server threads cannot both pass.
        @Synchronized
        private fun isDuplicateJob(fingerprint: String): Boolean {
            // The sweep of entries older than 15 s runs only inside this call, so stale
            // fingerprints stay in the map until the next job arrives.
            val now = System.currentTimeMillis()
            // Cleanup older than 15 sec
            recentJobs.entries.removeIf { now - it.value > 15000L }
            
            val lastSubmitted = recentJobs[fingerprint]
            if (lastSubmitted != null && now - lastSubmitted < DEDUPLICATION_WINDOW_MS) {
                return true
            }
            recentJobs[fingerprint] = now
            return false
        }
    }

    /**
     * Notification channels are set up when the object is constructed, before start() is called.
     */
    init {
        // Initialize background notification channels
        BackgroundPrintExecutor.initNotificationChannels(context)
    }

    /**
     * Every JSON answer allows any origin. The Private-Network header answers the private network
     * access check that some browsers make before a public page may reach a local address.
     */
    private fun jsonResponse(status: Response.Status, json: String): Response {
        val res = newFixedLengthResponse(status, "application/json", json)
        res.addHeader("Access-Control-Allow-Origin", "*")
        res.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS, PUT, DELETE")
        res.addHeader("Access-Control-Allow-Headers", "Content-Type, X-API-Key, Authorization")
        res.addHeader("Access-Control-Allow-Private-Network", "true")
        return res
    }

    /**
     * Routes are checked in order by exact URI. A print route called with any method other than
     * POST falls through to the 404 answer.
     */
    override fun serve(session: IHTTPSession): Response {
        val uri = session.uri
        val method = session.method

        // Preflight OPTIONS support for cross-origin requests
        if (method == Method.OPTIONS) {
            // Preflight is answered for any URI, even unknown ones, before routing, so browsers
            // may send the real request.
            val res = newFixedLengthResponse(Response.Status.OK, "text/plain", "")
            res.addHeader("Access-Control-Allow-Origin", "*")
            res.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS, PUT, DELETE")
            res.addHeader("Access-Control-Allow-Headers", "Content-Type, X-API-Key, Authorization")
            res.addHeader("Access-Control-Allow-Private-Network", "true")
            return res
        }

        // 1. Health / Ping
        if (uri == "/health" || uri == "/ping") {
            return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"online\",\"app\":\"ttr-print-service\"}")
        }

        // 2. Printer Status
        if (uri == "/api/printer/status") {
            return try {
                // runBlocking holds this server thread until the first emitted settings value
                // arrives. reachable is true only when a default printer id is set and that id
                // exists in printersMap.
                val settings = runBlocking { context.settingsDataStore.data.first() }
                val hasPrinter = !settings.defaultPrinter.isNullOrEmpty() && settings.printersMap.containsKey(settings.defaultPrinter)
                jsonResponse(Response.Status.OK, "{\"ok\":true,\"reachable\":$hasPrinter,\"status\":\"ready\"}")
            } catch (e: Exception) {
                // Failures still return HTTP 200, and callers must read ok and status to tell them
                // apart.
                jsonResponse(Response.Status.OK, "{\"ok\":false,\"reachable\":false,\"status\":\"error\"}")
            }
        }

        // 3. Printers listing
        if (uri == "/api/printers") {
            return try {
                val settings = runBlocking { context.settingsDataStore.data.first() }
                val array = JSONArray()
                settings.printersMap.forEach { (id, printer) ->
                    val obj = JSONObject()
                    obj.put("name", printer.name.ifEmpty { "Imprimante IP" })
                    obj.put("isDefault", id == settings.defaultPrinter)
                    obj.put("enabled", printer.enabled)
                    array.put(obj)
                }
                jsonResponse(Response.Status.OK, "{\"ok\":true,\"printers\":$array,\"default\":\"${settings.defaultPrinter}\"}")
            } catch (e: Exception) {
                jsonResponse(Response.Status.OK, "{\"ok\":false,\"printers\":[]}")
            }
        }

        // 4. Test Print & Actual Print requests (POST methods)
        if (uri == "/api/print/test" || uri == "/api/print/invoice" || uri == "/print") {
            if (method == Method.POST) {
                return handlePrintPost(session)
            }
        }

        return jsonResponse(Response.Status.NOT_FOUND, "{\"ok\":false,\"error\":\"Route not found\"}")
    }

    private fun handlePrintPost(session: IHTTPSession): Response {
        return try {
            val uri = session.uri

            // The test route never parses the body. Its fingerprint is constant, so any two test
            // requests within 4 s give a single print.
            if (uri == "/api/print/test") {
                // Fingerprint structural job
                val fingerprint = "TEST_PAGE_REQUEST"
                if (isDuplicateJob(fingerprint)) {
                    return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"duplicate_ignored\"}")
                }
                runBlocking {
                    BackgroundPrintExecutor.printTestPage(context)
                }
                return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"ok\",\"bytesSent\":512}")
            }

            // Parse postData or parameters
            val files = HashMap<String, String>()
            // After parsing, postData holds either the raw body text or a path to a NanoHTTPD temp
            // file, and form fields land in session.parameters.
            session.parseBody(files)
            val postData = files["postData"]

            var pdfBase64: String? = null
            var docJson: JSONObject? = null
            // A receipt_name taken from the parameters can later be replaced by a non-empty
            // receipt_name in the JSON body.
            var receiptName = session.parameters["receipt_name"]?.get(0)

            // A pdf_base64 parameter takes precedence, and the body is then not examined at all.
            if (session.parameters.containsKey("pdf_base64")) {
                pdfBase64 = session.parameters["pdf_base64"]?.get(0)
            } else if (!postData.isNullOrEmpty()) {
                val file = File(postData)
                // Only a NanoHTTPD temp file is read as the body; any other text is the body itself.
                val tempDir = File(System.getProperty("java.io.tmpdir")).canonicalFile
                // A file is read only if its name has the NanoHTTPD- prefix and it sits directly
                // in the canonical temp directory. A body that merely looks like another path is
                // treated as literal text.
                val isServerTempFile = file.name.startsWith("NanoHTTPD-") && file.canonicalFile.parentFile == tempDir
                val rawText = if (isServerTempFile && file.exists() && file.isFile) {
                    try { file.readText() } catch (e: Exception) { postData }
                } else {
                    postData
                }

                if (!rawText.isNullOrBlank()) {
                    val cleanText = rawText.trim()
                    // A body starting with '{' is parsed as JSON. Any other body is taken as the
                    // base64 PDF itself.
                    if (cleanText.startsWith("{")) {
                        val json = JSONObject(cleanText)
                        pdfBase64 = json.optString("pdf_base64").takeIf { it.isNotEmpty() }
                        receiptName = json.optString("receipt_name").takeIf { it.isNotEmpty() } ?: receiptName

                        // A document key wins over a top-level items array. If document is present
                        // but not an object, optJSONObject yields null and no document is printed.
                        if (json.has("document")) {
                            docJson = json.optJSONObject("document")
                        } else if (json.has("items")) {
                            docJson = json
                        }
                    } else {
                        pdfBase64 = cleanText
                    }
                }
            }

            // When both PDF data and a document are found, only the PDF is printed.
            if (pdfBase64 != null) {
                // The receipt name is part of the fingerprint, so the same PDF sent under two
                // names prints twice. A missing name appears as null in the key.
                val fingerprint = "PDF_${pdfBase64.hashCode()}_$receiptName"
                if (isDuplicateJob(fingerprint)) {
                    return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"duplicate_ignored\"}")
                }

                // Invalid base64 throws here, and the outer catch turns it into a 500 answer.
                val pdfBytes = Base64.decode(pdfBase64, Base64.DEFAULT)
                val tempFile = File(context.cacheDir, "server_receipt_${System.currentTimeMillis()}.pdf")
                tempFile.writeBytes(pdfBytes)
                val uriPdf = Uri.fromFile(tempFile)
                // printPdf keeps its own copy in the history folder, so the cache copy goes.
                try {
                    runBlocking {
                        BackgroundPrintExecutor.printPdf(context, uriPdf, receiptName)
                    }
                } finally {
                    // The cached copy is removed even when printing throws, and the exception
                    // still propagates to the outer catch.
                    tempFile.delete()
                }
                return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"ok\",\"bytesSent\":${pdfBytes.size}}")
            }

            if (docJson != null) {
                val invoiceNumber = docJson.optString("invoiceNumber")
                val totalAmount = docJson.optLong("totalAmount")
                val itemsArray = docJson.optJSONArray("items")
                // optLong gives 0 for a missing totalAmount and a missing items array shows as
                // null. Hashing the whole document means that changing any field produces a new
                // fingerprint.
                val fingerprint = "DOC_${invoiceNumber}_${totalAmount}_${itemsArray?.length()}_${docJson.toString().hashCode()}"
                
                if (isDuplicateJob(fingerprint)) {
                    return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"duplicate_ignored\"}")
                }

                runBlocking {
                    BackgroundPrintExecutor.printJsonDocument(context, docJson, receiptName)
                }
                return jsonResponse(Response.Status.OK, "{\"ok\":true,\"status\":\"ok\",\"bytesSent\":1024}")
            }

            // Reached when the parameters and body gave neither PDF data nor a document.
            jsonResponse(Response.Status.BAD_REQUEST, "{\"ok\":false,\"error\":\"No printable document found\"}")
        } catch (e: Exception) {
            e.printStackTrace()
            // JSONObject.quote escapes the message into a JSON string. A null message becomes the
            // text null.
            jsonResponse(Response.Status.INTERNAL_ERROR, "{\"ok\":false,\"error\":${JSONObject.quote(e.message.toString())}}")
        }
    }
}
