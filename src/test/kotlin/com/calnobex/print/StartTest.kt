/*
 * Checks that launching PrintActivity asks for the foreground service, and that this service shows
 * its notification and answers HTTP on port 8080. Robolectric only records the start request, so
 * the test builds and starts the service itself from the recorded intent. It destroys the service
 * in `finally`, so port 8080 is freed for later tests even when an assertion fails.
 */
package com.calnobex.print

import android.content.ComponentName
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun j2_launchStartsForegroundServiceWithServerOn8080() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        app.resetSettings()
        ActivityScenario.launch(PrintActivity::class.java).close()
        // Robolectric keeps the start intent without creating the service, so the test takes that
        // intent to create the service by hand.
        val intent = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, TTRPrintForegroundService::class.java), intent.component)

        val controller = Robolectric.buildService(TTRPrintForegroundService::class.java, intent).create().startCommand(0, 1)
        try {
            val shadow = shadowOf(controller.get())
            assertEquals("TTR Print Service", shadow.lastForegroundNotification.extras.getString("android.title"))
            assertFalse(shadow.isForegroundStopped)
            // The health endpoint must answer 200 with a body naming the service.
            val c = URL("http://127.0.0.1:8080/health").openConnection() as HttpURLConnection
            assertEquals(200, c.responseCode)
            assertEquals(true, c.inputStream.use { it.readBytes().decodeToString() }.contains("ttr-print-service"))
        } finally {
            controller.destroy()
        }
    }
}
