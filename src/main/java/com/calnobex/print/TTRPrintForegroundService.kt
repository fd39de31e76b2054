/*
 * Keeps a local print server on port 8080 alive inside a foreground service. onCreate creates the
 * notification channel, enters the foreground and starts the server. Later start commands retry
 * the server only while none exists. The same notification id is reused, so each update replaces
 * the ongoing notification, whose text shows whether the server is ready or failed. onDestroy
 * stops the server.
 */
package com.calnobex.print

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat

class TTRPrintForegroundService : Service() {

    private var localPrintServer: LocalPrintServer? = null
    /**
     * Shared by startForeground and later notify calls so that updates overwrite one notification.
     */
    private val NOTIFICATION_ID = 9988
    private val CHANNEL_ID = "ttr_print_service_daemon"

    override fun onCreate() {
        super.onCreate()
        // The channel must exist before a notification on it is posted, which happens in the next
        // step.
        createNotificationChannel()
        
        // 1. Affichage de la notification du service au premier plan
        startForeground(NOTIFICATION_ID, buildNotification())
        
        // 2. Démarrage du serveur d'impression local
        startServer()
    }

    /**
     * onCreate runs before the first start command, so this branch matters only after a failed
     * start left the server null.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On démarre le serveur s'il n'est pas encore créé
        if (localPrintServer == null) {
            startServer()
        }
        // START_STICKY : Indique au système d'Android de re-créer automatiquement le service 
        // s'il est arrêté.
        return START_STICKY
    }

    private fun startServer() {
        try {
            // The null check prevents a second server from being started on the same port.
            if (localPrintServer == null) {
                localPrintServer = LocalPrintServer(this, 8080)
                localPrintServer?.start()
                // Posts the ready text again, replacing a failure message left by an earlier
                // attempt.
                getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification())
            }
        } catch (e: Exception) {
            // Cleared so that the next start command tries again; the notification shows the failure.
            localPrintServer = null
            getSystemService(NotificationManager::class.java).notify(NOTIFICATION_ID, buildNotification("Serveur d'impression indisponible (Port 8080)"))
        }
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; earlier versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Service d'impression TTR",
                NotificationManager.IMPORTANCE_LOW // LOW évite le son et la vibration incessants
            ).apply {
                description = "Maintient le serveur d'impression local actif en arrière-plan"
                setShowBadge(false)
            }
            manager.createNotificationChannel(channel)
        }
    }

    private fun buildNotification(text: String = "Prêt pour l'impression (Port 8080)"): Notification {
        // Rediriger vers l'application si l'utilisateur clique sur la notification
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("TTR Print Service")
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setOngoing(true) // Non-annulable par balayage
            .setContentIntent(pendingIntent)
            .build()
    }

    /**
     * The service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Errors while stopping are ignored so that shutdown completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            localPrintServer?.stop()
            localPrintServer = null
        } catch (e: Exception) {}
    }

    companion object {
        /**
         * From API 26 a background start must use startForegroundService, which requires the
         * startForeground call that onCreate makes.
         */
        fun start(context: Context) {
            val intent = Intent(context, TTRPrintForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
