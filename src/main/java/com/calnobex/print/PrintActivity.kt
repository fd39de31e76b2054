/*
 * Hosts the app's screens and routes user actions to settings, Bluetooth and printing. onCreate
 * starts the foreground service, reads the Bluetooth state into two StateFlows, then shows one of
 * two screens picked by a saved enum; both screens get the activity so they can reach its public
 * methods. Settings changes go through settingsDataStore.updateData, printing runs in
 * lifecycleScope coroutines whose failures become Toasts, and printHtml renders HTML pages to
 * bitmaps for a PrinterDriver that is disconnected afterwards.
 */
package com.calnobex.print

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import com.calnobex.print.ui.screens.AdvancedSettingsScreen
import com.calnobex.print.ui.screens.HomeScreen
import com.calnobex.print.ui.theme.TTRPrintTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * The launcher activity: starts the print server's service, shows the Home and Advanced screens,
 * keeps the Bluetooth state and prints a PDF it is opened or shared with.
 */
class PrintActivity : ComponentActivity() {
    /**
     * Resolved on first use; null when the device has no BluetoothManager or no adapter, which
     * refreshBluetooth treats as disabled.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy { getSystemService(BluetoothManager::class.java)?.adapter }

    /**
     * Both flows start false and only refreshBluetooth writes them; the public read-only views let
     * screens observe without changing them.
     */
    private val _bluetoothAllowed = MutableStateFlow(false)
    val bluetoothAllowed: StateFlow<Boolean> = _bluetoothAllowed
    private val _bluetoothEnabled = MutableStateFlow(false)
    val bluetoothEnabled: StateFlow<Boolean> = _bluetoothEnabled

    /**
     * Registered during construction, as the Activity Result API requires before the activity
     * starts. Each callback ignores its result and re-reads the real state, so a grant, a denial
     * or a dismissed dialog all end in refreshBluetooth.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { refreshBluetooth() }
    private val enableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshBluetooth() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TTRPrintForegroundService.start(this)
        refreshBluetooth()
        setContent {
            TTRPrintTheme {
                // rememberSaveable keeps the chosen screen across recreation such as rotation;
                // plain remember would fall back to Home.
                var screen by rememberSaveable { mutableStateOf(Screen.Home) }
                when (screen) {
                    Screen.Home -> HomeScreen(this) { screen = Screen.Advanced }
                    Screen.Advanced -> AdvancedSettingsScreen(this) { screen = Screen.Home }
                }
            }
        }
        // Handles the launching intent; intents delivered to an existing instance arrive through
        // onNewIntent.
        handlePdfIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePdfIntent(intent)
    }

    /**
     * A PDF opened (ACTION_VIEW) or shared (ACTION_SEND) with the app goes to the default printer.
     */
    private fun handlePdfIntent(intent: Intent?) {
        if (intent?.type != "application/pdf") return
        // VIEW carries the document in data and SEND in EXTRA_STREAM, read through IntentCompat
        // for a typed result on every API level; any other action or a missing Uri returns.
        val uri = when (intent.action) {
            Intent.ACTION_VIEW -> intent.data
            Intent.ACTION_SEND -> IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
            else -> null
        } ?: return
        // Launched in lifecycleScope, so printing is cancelled if the activity is destroyed; any
        // exception becomes a long Toast.
        lifecycleScope.launch {
            try {
                printUri(this@PrintActivity, uri)
            } catch (e: Exception) {
                Toast.makeText(this@PrintActivity, e.message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Reads the permission and adapter state; with both, adds the bonded Bluetooth printers.
     */
    private fun refreshBluetooth() {
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S), so earlier versions
        // count as allowed.
        _bluetoothAllowed.value = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        val adapter = bluetoothAdapter
        _bluetoothEnabled.value = adapter?.isEnabled == true
        if (_bluetoothAllowed.value && _bluetoothEnabled.value && adapter != null) {
            lifecycleScope.launch { updatePrintersList(this@PrintActivity, adapter) }
        }
    }

    fun requestBluetoothPermissions() {
        permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
    }

    fun enableBluetooth() {
        enableLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    fun addPrinterSetting() {
        // The package qualifier calls the top-level function of the same name, not this member;
        // updateData applies it to the latest stored settings as one atomic write.
        lifecycleScope.launch { settingsDataStore.updateData { com.calnobex.print.addPrinterSetting(it) } }
    }

    fun updatePrinterSetting(uuid: String, updater: (PrinterSettings.Builder) -> PrinterSettings.Builder) {
        lifecycleScope.launch { settingsDataStore.updateData { com.calnobex.print.updatePrinterSetting(it, uuid, updater) } }
    }

    fun updateDefaultPrinter(uuid: String) {
        lifecycleScope.launch { settingsDataStore.updateData { com.calnobex.print.updateDefaultPrinter(it, uuid) } }
    }

    fun deletePrinterSetting(uuid: String) {
        lifecycleScope.launch { settingsDataStore.updateData { com.calnobex.print.deletePrinterSetting(it, uuid) } }
    }

    /**
     * Prints a one-page HTML test page on printer uuid and shows the outcome as a Toast.
     */
    fun printTestPage(uuid: String) {
        val date = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(Date())
        val pages = JSONArray().put("<h1>TTR Print</h1><p>Page de test</p><p>$date</p>")
        lifecycleScope.launch {
            val message = try {
                // These three arguments select the package-level printTestPage, not this
                // one-argument member, so there is no recursion.
                printTestPage(this@PrintActivity, pages, uuid)
                "Page de test imprimée"
            } catch (e: Exception) {
                e.message ?: e.toString()
            }
            Toast.makeText(this@PrintActivity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Draws each HTML page at the paper width of printer uuid and prints it there.
     */
    suspend fun printHtml(pages: JSONArray, uuid: String) {
        // first() reads the current settings once; an unknown uuid throws before any driver is
        // created.
        val printer = settingsDataStore.data.first().printersMap[uuid] ?: throw Exception("Imprimante introuvable")
        // Paper width in dots, e.g. 5.8 cm at 203 dpi: 5.8 / 2.54 × 203 ≈ 463.54, rounded to 464;
        // at least 1 because a zero-width layout or bitmap cannot be built.
        val width = cmToDots(printer.width, printer.dpi).coerceAtLeast(1)
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 24f }
        val driver = createDriver(this, printer)
        try {
            for (i in 0 until pages.length()) {
                val text = Html.fromHtml(pages.getString(i), Html.FROM_HTML_MODE_LEGACY)
                val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width).build()
                // The layout height sets the page length; at least 1 because createBitmap rejects
                // a zero height, as empty HTML would give.
                val bitmap = Bitmap.createBitmap(width, layout.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // A new ARGB_8888 bitmap is fully transparent, so it is filled white before the
                // text is drawn.
                canvas.drawColor(Color.WHITE)
                layout.draw(canvas)
                // The bitmap already has the paper width, so the driver does not rescale it; for
                // ESC/POS each call resends the reset command first.
                driver.printBitmap(bitmap)
            }
        } finally {
            // disconnect runs under NonCancellable, so the connection is closed or parked even
            // after an error or cancellation.
            driver.disconnect()
        }
    }

    /**
     * Prints a PDF on the default printer, with history and notifications.
     */
    suspend fun printPdf(uri: Uri) {
        BackgroundPrintExecutor.printPdf(this, uri, null)
    }
}
