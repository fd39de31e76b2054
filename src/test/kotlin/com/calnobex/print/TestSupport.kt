package com.calnobex.print

import android.content.Context
import android.content.Intent
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.lifecycleScope
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** A TCP printer on 127.0.0.1: keeps the bytes of each connection, open or closed. */
class FakePrinter : Closeable {
    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    val address = "127.0.0.1:${server.localPort}"
    val connections = CopyOnWriteArrayList<ByteArrayOutputStream>()

    init {
        thread(isDaemon = true) {
            while (true) {
                val socket = try { server.accept() } catch (e: Exception) { break }
                val bytes = ByteArrayOutputStream().also { connections.add(it) }
                thread(isDaemon = true) {
                    socket.use {
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = try { it.getInputStream().read(buffer) } catch (e: Exception) { -1 }
                            if (n < 0) break
                            synchronized(bytes) { bytes.write(buffer, 0, n) }
                        }
                    }
                }
            }
        }
    }

    /** Everything received so far, all connections joined. */
    fun received(): ByteArray = connections.fold(ByteArray(0)) { all, c -> all + synchronized(c) { c.toByteArray() } }

    override fun close() = server.close()
}

/** Runs the main looper and waits until [condition] holds, failing after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

fun Context.settings(): Settings = runBlocking { settingsDataStore.data.first() }

/** The DataStore instance outlives a Robolectric test: each test starts from empty settings. */
fun Context.resetSettings() {
    runBlocking { settingsDataStore.updateData { Settings.getDefaultInstance() } }
}

/** Saves printer [uuid] as the app's settings calls do, from DEFAULT_PRINTER_SETTINGS, and makes it the default. */
fun Context.savePrinter(uuid: String, address: String, edit: PrinterSettings.Builder.() -> Unit = {}) {
    runBlocking {
        settingsDataStore.updateData { current ->
            val saved = updatePrinterSetting(current, uuid) {
                it.mergeFrom(DEFAULT_PRINTER_SETTINGS).setInterface(Interface.TCP_IP).setAddress(address).apply(edit)
            }
            updateDefaultPrinter(saved, uuid)
        }
    }
}

/** The index of [pattern] in [bytes], or -1. */
fun ByteArray.indexOf(pattern: ByteArray, from: Int = 0): Int =
    (from..size - pattern.size).firstOrNull { i -> pattern.indices.all { this[i + it] == pattern[it] } } ?: -1

/** Launches PrintActivity as Android would and closes it after the test, so no composition outlives it. */
/** Waits until the jobs the activity launched have ended, so no print still holds the executor's lock. */
fun PrintActivity.awaitJobs() = waitFor { lifecycleScope.coroutineContext.job.children.none() }

class LaunchRule : ExternalResource() {
    private val scenarios = mutableListOf<ActivityScenario<PrintActivity>>()
    private val activities = mutableListOf<PrintActivity>()

    fun launch(intent: Intent = Intent()): PrintActivity {
        lateinit var activity: PrintActivity
        val context = ApplicationProvider.getApplicationContext<Context>()
        scenarios += ActivityScenario.launch<PrintActivity>(intent.setClass(context, PrintActivity::class.java)).onActivity { activity = it }
        activities += activity
        return activity
    }

    override fun after() {
        activities.forEach { it.awaitJobs() }
        scenarios.forEach { it.close() }
    }
}
