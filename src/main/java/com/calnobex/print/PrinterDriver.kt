package com.calnobex.print

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.rendering.PDFRenderer

import java.io.Closeable
import java.io.IOException
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Returns a driver for [printerSettings]. It does no I/O: the connection opens on the first print.
 * Throws IllegalArgumentException when the driver or interface setting is not supported.
 */
fun createDriver(context: Context, printerSettings: PrinterSettings): PrinterDriver {
    require(printerSettings.driver == Driver.ESC_POS || printerSettings.driver == Driver.CPCL) {
        "Unsupported printer driver: ${printerSettings.driverValue}"
    }
    require(printerSettings.`interface` == Interface.TCP_IP || printerSettings.`interface` == Interface.BLUETOOTH) {
        "Unsupported printer interface: ${printerSettings.interfaceValue}"
    }
    return PrinterDriver(context.applicationContext, printerSettings)
}

/**
 * Prints pages as 1-bit raster images in ESC/POS or CPCL, over TCP/IP or Bluetooth, as the settings
 * say. Each page is scaled to the paper width; margins and height are not applied. With keepAlive,
 * disconnect() parks the connection so the next driver for the same interface and address reuses it.
 * One driver serves one caller at a time.
 */
class PrinterDriver(private val context: Context, private val settings: PrinterSettings) {
    /** A zero or negative dpi setting falls back to 203, the usual thermal printer resolution. */
    private val dpi = settings.dpi.takeIf { it > 0 } ?: DEFAULT_DPI
    private val key = "${settings.interfaceValue}|${settings.address}"
    private var connection: Connection? = null
    /** True while a page is partly sent. Such a connection is closed rather than parked. */
    private var pageOpen = false

    /** Prints [bitmap] as one page. */
    suspend fun printBitmap(bitmap: Bitmap): Unit = withContext(Dispatchers.IO) {
        startJob()
        printPage(bitmap)
    }

    /** Prints every page of the PDF in [fd], rendered at the printer's dpi. Closes [fd]. */
    suspend fun printDocument(fd: ParcelFileDescriptor): Unit = withContext(Dispatchers.IO) {
        PDFBoxResourceLoader.init(context.applicationContext)
        ParcelFileDescriptor.AutoCloseInputStream(fd).use { input ->
            PDDocument.load(input).use { doc ->
                val renderer = PDFRenderer(doc)
                startJob()
                for (i in 0 until doc.numberOfPages) {
                    val page = renderer.renderImage(i, dpi / 72f)
                    printPage(page)
                    page.recycle()
                }
            }
        }
    }

    /**
     * Closes the connection, or parks it for reuse when keepAlive is set and no page was left
     * half sent. Runs even when the calling coroutine is cancelled, so it is safe in a finally.
     */
    suspend fun disconnect(): Unit = withContext(NonCancellable + Dispatchers.IO) {
        val c = connection ?: return@withContext
        connection = null
        if (settings.keepAlive && !pageOpen) {
            openConnections.put(key, c)?.takeIf { it !== c }?.close()
        } else {
            c.close()
        }
    }

    private fun startJob() {
        if (settings.driver == Driver.ESC_POS) write(bytes(0x1B, 0x40))
    }

    private suspend fun printPage(source: Bitmap) {
        val width = cmToDots(settings.width, dpi)
        val bitmap = if (width > 0 && width != source.width) {
            val height = (source.height.toLong() * width / source.width).toInt().coerceAtLeast(1)
            Bitmap.createScaledBitmap(source, width, height, true)
        } else source
        val raster = rasterize(bitmap, settings.skipWhiteLinesAtPageEnd)
        if (bitmap !== source) bitmap.recycle()
        val bpr = raster.bytesPerRow

        pageOpen = true
        if (settings.driver == Driver.CPCL) {
            // One CG command for the whole label; its data is written in paced bands.
            write("! 0 $dpi $dpi ${raster.rows} 1\r\nCG $bpr ${raster.rows} 0 0 ".toByteArray(Charsets.US_ASCII))
            sendBands(raster) { from, to -> raster.data.copyOfRange(from * bpr, to * bpr) }
            write("\r\nPRINT\r\n".toByteArray(Charsets.US_ASCII))
        } else {
            // Each band is its own GS v 0 image: xL xH bytes per row, yL yH rows.
            sendBands(raster) { from, to ->
                val n = to - from
                bytes(0x1D, 0x76, 0x30, 0x00, bpr and 0xFF, bpr shr 8, n and 0xFF, n shr 8) +
                    raster.data.copyOfRange(from * bpr, to * bpr)
            }
            write(bytes(0x1B, 0x64, 3))
            if (settings.cut) write(bytes(0x1D, 0x56, 0x42, 0x00))
        }
        pageOpen = false
        if (settings.cut && settings.cutDelay > 0) delay((settings.cutDelay * 1000).toLong())
    }

    /** Writes the raster in bands of rows, waiting after each so paper moves at most speedLimit cm/s. */
    private suspend fun sendBands(raster: Raster, band: (from: Int, to: Int) -> ByteArray) {
        var from = 0
        while (from < raster.rows) {
            val to = minOf(from + BAND_ROWS, raster.rows)
            val started = System.nanoTime()
            write(band(from, to))
            if (settings.speedLimit > 0) {
                val minNanos = ((to - from) * 2.54 / dpi / settings.speedLimit * 1e9).toLong()
                val waitMs = (started + minNanos - System.nanoTime()) / 1_000_000
                if (waitMs > 0) delay(waitMs)
            }
            from = to
        }
    }

    /** Writes [data], connecting first if needed. A parked connection that fails its first write is replaced once. */
    private fun write(data: ByteArray) {
        val c = connection ?: open().also { connection = it }
        try {
            c.output.write(data)
            c.output.flush()
        } catch (e: IOException) {
            connection = null
            c.close()
            if (!c.reused) throw e
            write(data)
            return
        }
        c.reused = false
    }

    private fun open(): Connection {
        openConnections.remove(key)?.let { parked ->
            if (settings.keepAlive && parked.isAlive()) return parked.apply { reused = true }
            parked.close()
        }
        return connect()
    }

    @SuppressLint("MissingPermission")
    private fun connect(): Connection = when (settings.`interface`) {
        Interface.TCP_IP -> {
            val socket = Socket()
            try {
                socket.connect(tcpAddress(), CONNECT_TIMEOUT_MS)
            } catch (e: Exception) {
                socket.close()
                throw e
            }
            Connection(socket, socket.getOutputStream())
        }
        Interface.BLUETOOTH -> {
            val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
                ?: throw IOException("Bluetooth is not available on this device")
            val socket = adapter.getRemoteDevice(settings.address.trim().uppercase())
                .createRfcommSocketToServiceRecord(SPP_UUID)
            try {
                socket.connect()
            } catch (e: IOException) {
                socket.close()
                throw e
            }
            Connection(socket, socket.outputStream)
        }
        else -> throw IllegalArgumentException("Unsupported printer interface: ${settings.interfaceValue}")
    }

    /** Parses "host:port"; a missing port (or a bare IPv6 address) means port 9100. */
    private fun tcpAddress(): InetSocketAddress {
        val address = settings.address.trim()
        require(address.isNotEmpty()) { "Printer address is empty" }
        val colon = address.lastIndexOf(':')
        if (colon < 0 || address.indexOf(':') != colon) return InetSocketAddress(address, DEFAULT_TCP_PORT)
        val port = address.substring(colon + 1).toIntOrNull()?.takeIf { it in 1..65535 }
            ?: throw IllegalArgumentException("Invalid port in printer address \"$address\"")
        return InetSocketAddress(address.substring(0, colon), port)
    }

    /** An open socket and its output stream. [reused] is true from leaving the park until the first successful write. */
    private class Connection(val socket: Closeable, val output: OutputStream) {
        var reused = false

        /** For TCP, a 1 ms read tells a closed peer (end of stream or error) from a quiet one. */
        fun isAlive(): Boolean = when (socket) {
            is Socket -> try {
                socket.soTimeout = 1
                socket.getInputStream().read() != -1
            } catch (e: SocketTimeoutException) {
                true
            } catch (e: IOException) {
                false
            } finally {
                runCatching { (socket as Socket).soTimeout = 0 }
            }
            is BluetoothSocket -> socket.isConnected
            else -> true
        }

        fun close() {
            runCatching { socket.close() }
        }
    }

    /** Rows of packed bits, MSB first, 1 = black; [rows] may be fewer than the rows in [data]. */
    private class Raster(val bytesPerRow: Int, val rows: Int, val data: ByteArray)

    private companion object {
        const val DEFAULT_DPI = 203
        const val DEFAULT_TCP_PORT = 9100
        const val CONNECT_TIMEOUT_MS = 5000
        const val BAND_ROWS = 64
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
        /** Parked keep-alive connections by interface and address. */
        private val openConnections = ConcurrentHashMap<String, Connection>()

        private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

        /** Thresholds [bitmap] at luminance 128; trailing white rows are dropped when [skipWhiteEnd], keeping at least one. */
        private fun rasterize(bitmap: Bitmap, skipWhiteEnd: Boolean): Raster {
            val w = bitmap.width
            val h = bitmap.height
            val bpr = (w + 7) / 8
            val data = ByteArray(bpr * h)
            val row = IntArray(w)
            var lastBlack = -1
            for (y in 0 until h) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1)
                for (x in 0 until w) {
                    if (isBlack(row[x])) {
                        val i = y * bpr + x / 8
                        data[i] = (data[i].toInt() or (0x80 ushr (x and 7))).toByte()
                        lastBlack = y
                    }
                }
            }
            return Raster(bpr, (if (skipWhiteEnd) lastBlack + 1 else h).coerceAtLeast(1), data)
        }

        /** Composites [argb] over white, then compares 0.299R + 0.587G + 0.114B with 128. */
        private fun isBlack(argb: Int): Boolean {
            val a = argb ushr 24
            fun over(c: Int) = (c * a + 255 * (255 - a)) / 255
            val r = over((argb shr 16) and 0xFF)
            val g = over((argb shr 8) and 0xFF)
            val b = over(argb and 0xFF)
            return 299 * r + 587 * g + 114 * b < 128_000
        }
    }
}
