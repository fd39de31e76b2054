/*
 * Sends print jobs to the default printer stored in the app's settings, and reports each stage
 * through system notifications. The three print entry points share one shape: read a snapshot of
 * the settings, reject a missing, unknown or disabled printer with an error notification and an
 * exception, then take printMutex, open a driver, send the job and disconnect in a finally block.
 * printPdf copies the PDF into app storage before printing and records a history entry. The other
 * two render a bitmap: a fixed test page, or a receipt built from JSON. initNotificationChannels
 * must run before showNotification on Android 8 and later, so the channels that the ids name
 * exist.
 */
package com.calnobex.print

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor

import androidx.core.app.NotificationCompat

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

object BackgroundPrintExecutor {
    /**
     * Both ids are used when the channels are created and when showNotification picks a channel.
     * Renaming one sends notifications to a channel that initNotificationChannels must create
     * again.
     */
    private const val CHANNEL_SUCCESS_ID = "ttr_print_success"
    private const val CHANNEL_ERROR_ID = "ttr_print_error"
    /**
     * Held by printPdf, printTestPage and printJsonDocument around their driver work, so one of
     * those jobs waits for another instead of opening a second connection.
     */
    private val printMutex = Mutex()

    /**
     * Channels exist only from API 26, so on older devices this does nothing and
     * NotificationCompat ignores the channel id. On API 26 and later, a notification posted to a
     * channel that was never created is not shown.
     */
    fun initNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val audioAttributes = android.media.AudioAttributes.Builder()
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                .build()

            // Builds an android.resource URI from the app's package name and a raw resource id,
            // which the channel plays as its custom sound.
            val successSoundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.notif}")
            val successChannel = NotificationChannel(
                CHANNEL_SUCCESS_ID,
                "TTR Print - Succès",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notifications d'impression réussie"
                enableVibration(true)
                setSound(successSoundUri, audioAttributes)
            }

            val errorSoundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.error}")
            val errorChannel = NotificationChannel(
                CHANNEL_ERROR_ID,
                "TTR Print - Erreur",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Notifications d'échec d'impression"
                enableVibration(true)
                setSound(errorSoundUri, audioAttributes)
            }

            // Once a channel exists, the system keeps its sound and vibration settings, so changes
            // to these builders only reach users through a new channel id or a fresh install.
            notificationManager.createNotificationChannel(successChannel)
            notificationManager.createNotificationChannel(errorChannel)
        }
    }

    /**
     * isError only chooses the channel, and with it the sound. PRIORITY_HIGH covers pre-API-26
     * devices, where channel importance does not apply.
     */
    fun showNotification(context: Context, title: String, message: String, isError: Boolean = false) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = if (isError) CHANNEL_ERROR_ID else CHANNEL_SUCCESS_ID

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .build()

        // The id is the current time cut to an Int, so notifications posted in different
        // milliseconds stack instead of replacing each other.
        notificationManager.notify(System.currentTimeMillis().toInt(), notification)
    }

    suspend fun printPdf(context: Context, uri: Uri, receiptName: String?) {
        val settingsDataStore = context.settingsDataStore
        // first() takes one snapshot of the settings, so a change made during the job does not
        // affect it.
        val prefs = settingsDataStore.data.first()
        val defaultPrinterId = prefs.defaultPrinter

        if (defaultPrinterId.isNullOrEmpty()) {
            // Each failed check posts an error notification and then throws, so the caller also
            // sees the failure.
            showNotification(context, "❌ Impression échouée", "Veuillez configurer une imprimante par défaut dans TTR Print.", true)
            throw Exception("Aucune imprimante par défaut")
        }

        val printerSettings = prefs.printersMap[defaultPrinterId]
        if (printerSettings == null) {
            showNotification(context, "❌ Impression échouée", "Imprimante introuvable.", true)
            throw Exception("Imprimante introuvable")
        }
        if (!printerSettings.enabled) {
            showNotification(context, "❌ Impression échouée", "Votre imprimante est désactivée.", true)
            throw Exception("Imprimante désactivée")
        }

        // Send "Sending" notification
        showNotification(context, "⏳ Impression en cours", "Envoi vers ${printerSettings.name.ifEmpty { "l'imprimante" }}...", false)

        // The copy is kept, not deleted after printing, because the history entry stores its
        // absolute path.
        val historyDir = File(context.filesDir, "history_pdfs")
        if (!historyDir.exists()) {
            historyDir.mkdirs()
        }

        val finalReceiptName = receiptName ?: "Reçu (TTR Gestion)"
        // The millisecond timestamp gives each copy its own name unless two jobs start in the same
        // millisecond.
        val outputFileName = "receipt_${System.currentTimeMillis()}.pdf"
        val tempFile = File(historyDir, outputFileName)

        // Copy the file to our local storage
        FileOutputStream(tempFile).use { outputStream ->
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                val buffer = ByteArray(8192)
                var length: Int
                // read returns -1 at end of stream, which ends the loop; only the bytes actually
                // read are written.
                while (inputStream.read(buffer).also { length = it } > 0) {
                    outputStream.write(buffer, 0, length)
                }
            }
        }

        // The copy above runs outside the lock, so a PDF can be saved while another job is still
        // printing.
        printMutex.withLock {
            val driver = createDriver(context, printerSettings)
            try {
                val fileDescriptor = ParcelFileDescriptor.open(tempFile, ParcelFileDescriptor.MODE_READ_ONLY)
                // If this throws, no history entry is written and the exception propagates after
                // disconnect in the finally block.
                driver.printDocument(fileDescriptor)
            
                // Save to history
                val historyManager = HistoryManager(context)
                val printerName = printerSettings.name.ifEmpty { "Imprimante IP" }
                historyManager.addHistory(
                    HistoryItem(
                        id = java.util.UUID.randomUUID().toString(),
                        timestamp = System.currentTimeMillis(),
                        printerName = printerName,
                        receiptName = finalReceiptName,
                        localPdfPath = tempFile.absolutePath
                    )
                )

                // Success Notification
                showNotification(context, "✅ Impression réussie", "Le reçu a été imprimé.", false)
            } finally {
                // Runs on success and on failure alike. If createDriver itself throws, there is no
                // driver to disconnect.
                driver.disconnect()
            }
        }
    }

    /**
     * The validation matches printPdf, with "Test échoué" titles. The "sending" notification is
     * posted only after the lock is held, so it does not appear while another job holds the lock.
     */
    suspend fun printTestPage(context: Context) {
        val settingsDataStore = context.settingsDataStore
        val prefs = settingsDataStore.data.first()
        val defaultPrinterId = prefs.defaultPrinter

        if (defaultPrinterId.isNullOrEmpty()) {
            showNotification(context, "❌ Test échoué", "Veuillez configurer une imprimante par défaut dans TTR Print.", true)
            throw Exception("Aucune imprimante par défaut")
        }

        val printerSettings = prefs.printersMap[defaultPrinterId]
        if (printerSettings == null) {
            showNotification(context, "❌ Test échoué", "Imprimante introuvable.", true)
            throw Exception("Imprimante introuvable")
        }
        if (!printerSettings.enabled) {
            showNotification(context, "❌ Test échoué", "Votre imprimante est désactivée.", true)
            throw Exception("Imprimante désactivée")
        }

        // Mutex is not reentrant, so none of the three print methods may be called from inside
        // another's locked block.
        printMutex.withLock {
            val printerName = printerSettings.name.ifEmpty { "l'imprimante" }
            showNotification(context, "⏳ Impression test", "Envoi test vers $printerName...", false)

            // Draw a small test page in memory
            val widthPx = cmToDots(printerSettings.width, printerSettings.dpi).coerceAtLeast(384)
            // The text baselines reach 50, 90, 125, 160, 195, 240 and 275, so the last line fits
            // inside this fixed height.
            val height = 360
            val bitmap = Bitmap.createBitmap(widthPx, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply {
                color = Color.BLACK
                isAntiAlias = true
                textSize = 24f
                // With CENTER alignment, the x passed to drawText is the middle of the text and
                // the y is its baseline.
                textAlign = Paint.Align.CENTER
            }

            val centerX = widthPx / 2f
            var currentY = 50f

            paint.textSize = 26f
            paint.isFakeBoldText = true
            canvas.drawText("=== TTR PRINT SERVICE ===", centerX, currentY, paint)
            currentY += 40f

            paint.textSize = 20f
            paint.isFakeBoldText = false
            canvas.drawText("TEST D'IMPRESSION REUSSI", centerX, currentY, paint)
            currentY += 35f

            // Formats the print time as day/month/year with a 24-hour clock, using French locale
            // rules.
            val timestamp = java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.FRANCE).format(java.util.Date())
            canvas.drawText(timestamp, centerX, currentY, paint)
            currentY += 35f

            canvas.drawText("Imprimante: ${printerSettings.name.ifEmpty { "ESC-POS" }}", centerX, currentY, paint)
            currentY += 35f

            canvas.drawText("Adresse: ${printerSettings.address}", centerX, currentY, paint)
            currentY += 45f

            paint.textSize = 18f
            canvas.drawText("--------------------------------", centerX, currentY, paint)
            currentY += 35f

            paint.textSize = 20f
            paint.isFakeBoldText = true
            canvas.drawText("CONNEXION PRETE", centerX, currentY, paint)

            // The driver is created only after the bitmap is drawn, so the connection stays open
            // just for the transfer.
            val driver = createDriver(context, printerSettings)
            try {
                driver.printBitmap(bitmap)
                showNotification(context, "✅ Test réussi", "La page de test a été imprimée.", false)
            } finally {
                driver.disconnect()
            }
        }
    }

    /**
     * Applies the same checks and lock as printTestPage, but builds the bitmap from the JSON
     * document and records no history.
     */
    suspend fun printJsonDocument(context: Context, doc: JSONObject, receiptName: String?) {
        val settingsDataStore = context.settingsDataStore
        val prefs = settingsDataStore.data.first()
        val defaultPrinterId = prefs.defaultPrinter

        if (defaultPrinterId.isNullOrEmpty()) {
            showNotification(context, "❌ Impression échouée", "Veuillez configurer une imprimante par défaut dans TTR Print.", true)
            throw Exception("Aucune imprimante par défaut")
        }

        val printerSettings = prefs.printersMap[defaultPrinterId]
        if (printerSettings == null) {
            showNotification(context, "❌ Impression échouée", "Imprimante introuvable.", true)
            throw Exception("Imprimante introuvable")
        }
        if (!printerSettings.enabled) {
            showNotification(context, "❌ Impression échouée", "Votre imprimante est désactivée.", true)
            throw Exception("Imprimante désactivée")
        }

        printMutex.withLock {
            val printerName = printerSettings.name.ifEmpty { "l'imprimante" }
            showNotification(context, "⏳ Impression en cours", "Envoi vers $printerName...", false)

            val widthPx = cmToDots(printerSettings.width, printerSettings.dpi).coerceAtLeast(384)
            // Any darkness of zero or below falls back to 50; for example, 0 becomes 50 and 70
            // stays 70.
            val darkness = if (printerSettings.textDarkness > 0) printerSettings.textDarkness else 50

            // Render the JSON receipt to a bitmap
            val bitmap = ReceiptBitmapRenderer.renderReceipt(doc, widthPx, darkness)

            val driver = createDriver(context, printerSettings)
            try {
                driver.printBitmap(bitmap)
                showNotification(context, "✅ Impression réussie", "Le reçu a été imprimé.", false)
            } finally {
                driver.disconnect()
            }
        }
    }
}
