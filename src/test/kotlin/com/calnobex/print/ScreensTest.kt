/*
 * Drives the Compose screens of PrintActivity under Robolectric, arranging state such as history
 * entries, installed packages, permissions and bonded Bluetooth devices before each launch through
 * LaunchRule. Small helpers find nodes by text, scroll them into view and click them, or replace
 * the text in the nth editable field. Settings written from the UI or by the test are read back
 * with app.settings() and polled with waitFor or awaited on screen. The tests cover connection
 * tiles, the companion app card, saved printers, history search and reprint, navigation, printer
 * card editing and Bluetooth printer import.
 */
package com.calnobex.print

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    // Empty rule + ActivityScenario: state (history, packages, Bluetooth) is set before the launch.
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val activities = LaunchRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val adapter get() = BluetoothAdapter.getDefaultAdapter()

    @Before fun reset() = app.resetSettings()

    /**
     * Waits for idle so the first frame is composed before a test asserts on it.
     */
    private fun launch(): PrintActivity {
        val activity = activities.launch()
        rule.waitForIdle()
        return activity
    }

    // DataStore emits off the compose clock: wait for the frame that shows it.
    private fun await(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Scrolls first because the target may sit below the visible part of a scrolling screen.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * index counts the nodes that accept text, in semantics tree order, and the whole field
     * content is replaced.
     */
    private fun type(index: Int, text: String) =
        rule.onAllNodes(hasSetTextAction())[index].performScrollTo().performTextReplacement(text)
    private fun printer(uuid: String = "p1") = app.settings().printersMap[uuid]

    @Test fun j3_connectionTiles() {
        // Bluetooth starts off, so the tile has to pass the permission and enable steps before it
        // opens settings.
        shadowOf(adapter).setEnabled(false)
        val a = launch()
        click("Wi-Fi")
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).nextStartedActivity.action)
        click("USB")
        assertEquals("Support USB direct en cours de finalisation", ShadowToast.getTextOfLatestToast())
        // Tap 1: no permission -> asks for BLUETOOTH_CONNECT; the user grants it.
        click("Bluetooth")
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.BLUETOOTH_CONNECT), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        @Suppress("DEPRECATION")
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        rule.waitForIdle()
        // Tap 2: Bluetooth off -> asks to enable it; the user accepts.
        click("Bluetooth")
        val enable = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.action)
        shadowOf(adapter).setEnabled(true)
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null)
        // Once the enable result comes back OK, the tile shows Activé.
        rule.onNodeWithText("Activé").assertExists()
        // Tap 3: both -> system Bluetooth settings.
        click("Bluetooth")
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(a).nextStartedActivity.action)
    }

    @Test fun j4_extensionCard() {
        launch()
        // With the package absent, the card reports it as not installed and offers no Ouvrir
        // button.
        rule.onNodeWithText("TTR Gestion Non Installé").assertExists()
        rule.onNodeWithText("Ouvrir").assertDoesNotExist()

        val main = ComponentName("com.ttr.gestion", "com.ttr.gestion.Main")
        // Installs the package with a launcher activity, which the relaunched screen detects and
        // Ouvrir starts.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "com.ttr.gestion" })
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val a = launch()
        rule.onNodeWithText("TTR Gestion Synchronisé").assertExists()
        click("Ouvrir")
        assertEquals(main, shadowOf(a).nextStartedActivity.component)
    }

    @Test fun j5_savedPrinters() {
        launch()
        rule.onNodeWithText("Aucune imprimante connectée").assertExists()
        // The printer is saved while the screen is shown, and the list picks it up from the
        // settings store, so await waits for it.
        app.savePrinter("p1", "127.0.0.1:9100") { name = "Caisse" }
        await("Caisse")
        for (t in listOf("127.0.0.1:9100", "Connectée", "Wifi")) rule.onNodeWithText(t).assertExists()
        rule.onNodeWithText("Aucune imprimante connectée").assertDoesNotExist()
    }

    @Test fun j6_history() {
        // Parses the entry times in French day/month/year order.
        val day = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE)
        // Only the Martin file exists; the Dupont entry points at a path that is never written.
        val pdf = File(app.filesDir, "history_pdfs/martin.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF") }
        HistoryManager(app).apply {
            addHistory(HistoryItem("1", day.parse("05/03/2024 10:00")!!.time, "P", "Facture Dupont", File(app.filesDir, "history_pdfs/gone.pdf").path))
            addHistory(HistoryItem("2", day.parse("12/04/2024 09:30")!!.time, "P", "Ticket Martin", pdf.path))
        }
        val a = launch()
        fun top(t: String) = rule.onNodeWithText(t).fetchSemanticsNode().positionInRoot.y
        // Compares vertical positions: the later entry must be drawn higher.
        assertTrue("newest first", top("Ticket Martin") < top("Facture Dupont"))

        // Field 0 is the search box. Lowercase dupont still finds Facture Dupont, so matching
        // ignores case.
        type(0, "dupont")
        rule.onNodeWithText("Ticket Martin").assertDoesNotExist()
        // The only remaining entry's file is missing, so reprint shows a toast instead of opening
        // anything.
        rule.onNodeWithContentDescription("Réimprimer").performScrollTo().performClick()
        assertEquals("Le fichier PDF est introuvable", ShadowToast.getTextOfLatestToast())

        // A date string also filters, matching the Martin entry by its formatted date.
        type(0, "12/04/2024")
        rule.onNodeWithText("Facture Dupont").assertDoesNotExist()
        rule.onNodeWithContentDescription("Réimprimer").performScrollTo().performClick()
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // The file is exposed through the app's content provider under its history_pdfs path, not
        // as a file URI.
        assertEquals("content://com.calnobex.print.provider/history_pdfs/martin.pdf", view.data.toString())
    }

    @Test fun j7_navigation() {
        launch()
        // The settings icon opens the advanced screen, which shows an empty-state message when
        // there are no printers. Retour goes back to the main title.
        rule.onNodeWithContentDescription("Réglages avancés").performClick()
        rule.onNodeWithText("Paramètres avancés").assertExists()
        rule.onNodeWithText("Aucune imprimante configurée", substring = true).assertExists()
        rule.onNodeWithContentDescription("Retour").performClick()
        rule.onNodeWithText("Paramètres avancés").assertDoesNotExist()
        rule.onNodeWithText("TTR Pro print").assertExists()
    }

    @Test fun j8_addIpPrinter() {
        launch()
        rule.onNodeWithContentDescription("Réglages avancés").performClick()
        click("+ Ajouter une Imprimante IP")
        // The new printer equals the defaults with only the interface set to TCP/IP, and its card
        // is labelled Nouvelle Imprimante.
        waitFor { app.settings().printersCount == 1 }
        assertEquals(DEFAULT_PRINTER_SETTINGS.toBuilder().setInterface(Interface.TCP_IP).build(),
            app.settings().printersMap.values.single())
        await("Nouvelle Imprimante")
    }

    /**
     * Saves p1 without a name, opens the advanced screen and expands its card, found by the
     * Nouvelle Imprimante label.
     */
    private fun openCard(): PrintActivity {
        app.savePrinter("p1", "127.0.0.1:9100")
        val a = launch()
        rule.onNodeWithContentDescription("Réglages avancés").performClick()
        await("Nouvelle Imprimante")
        click("Nouvelle Imprimante")
        return a
    }

    @Test fun j9_cardMainControls() {
        openCard()
        type(0, "Caisse 1")
        waitFor { printer()?.name == "Caisse 1" }
        type(1, "127.0.0.1:9101")
        waitFor { printer()?.address == "127.0.0.1:9101" }
        // Disabling the printer also clears it as default, and choosing it as default enables it
        // again.
        click("Activer cette imprimante")
        waitFor { printer()?.enabled == false && app.settings().defaultPrinter == "" }
        click("Imprimante par défaut")
        waitFor { printer()?.enabled == true && app.settings().defaultPrinter == "p1" }
        // The first node with a SetProgress action is set to 80, which must store textDarkness 80.
        rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(80f) }
        waitFor { printer()?.textDarkness == 80 }
        click("Enregistrer")
        rule.onNodeWithText("✓ Enregistré").assertExists()
    }

    @Test fun j9_cardAdvancedOptions() {
        openCard()
        click("Voir plus d'options (Papier, Marges, Coupe)")
        // The switches and the driver choice sit behind the options toggle, and the labels of the
        // last two switches come from string resources.
        click("Garder la connexion toujours active")
        click(app.getString(R.string.cut_after_page))
        click(app.getString(R.string.skip_white_space))
        waitFor { printer()!!.run { keepAlive && cut && skipWhiteLinesAtPageEnd } }
        click("ESC / POS (Standard)")
        // Opening the driver menu by its current value and picking Citizen CPCL switches the
        // driver.
        rule.onNodeWithText("Citizen CPCL").performClick()
        waitFor { printer()?.driver == Driver.CPCL }
        // Fields 0 and 1 are name and address; then width, DPI, 4 margins, speed, cut delay.
        listOf("8.0", "300", "0.1", "0.2", "0.3", "0.4", "5.0", "1.5").forEachIndexed { i, v -> type(i + 2, v) }
        waitFor {
            printer()!!.run {
                width == 8f && dpi == 300 && marginLeft == 0.1f && marginRight == 0.2f &&
                    marginTop == 0.3f && marginBottom == 0.4f && speedLimit == 5f && cutDelay == 1.5f
            }
        }
        // Deleting the printer removes it and clears it as default.
        click("Supprimer l'imprimante")
        waitFor { app.settings().printersCount == 0 && app.settings().defaultPrinter == "" }
    }

    @Test fun j11_bondedBluetoothPrinters() {
        // With the permission granted and Bluetooth on, launching imports bonded devices as
        // printers keyed by their MAC address.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        fun device(mac: String, name: String?, cls: Int) = ShadowBluetoothDevice.newInstance(mac).also {
            shadowOf(it).setName(name)
            shadowOf(it).setBluetoothClass(BluetoothClass(cls))
        }
        val bonded = mutableSetOf(
            device("00:11:22:33:44:01", "CMP_MP300", 1664),
            device("00:11:22:33:44:02", "RPP02N", 1664),
            device("00:11:22:33:44:03", "Casque", 1028),
            device("00:11:22:33:44:05", null, 1664))
        shadowOf(adapter).setBondedDevices(bonded)
        launch()
        // Four devices are bonded but only three are saved: the one with class 1028 is left out,
        // and the three with 1664 are kept.
        waitFor { app.settings().printersCount == 3 }
        // A printer whose name is not cached is still added, unnamed, with ESC/POS.
        assertEquals(listOf(Driver.ESC_POS, false, ""), printer("00:11:22:33:44:05")!!.let { listOf(it.driver, it.keepAlive, it.name) })
        val cmp = printer("00:11:22:33:44:01")!!
        val esc = printer("00:11:22:33:44:02")!!
        // CMP_MP300 is saved with the CPCL driver and keep-alive on, while RPP02N keeps ESC/POS
        // without keep-alive.
        assertEquals(listOf(Interface.BLUETOOTH, Driver.CPCL, true, "CMP_MP300"), listOf(cmp.`interface`, cmp.driver, cmp.keepAlive, cmp.name))
        assertEquals(listOf(Interface.BLUETOOTH, Driver.ESC_POS, false, "RPP02N"), listOf(esc.`interface`, esc.driver, esc.keepAlive, esc.name))
        // A second run keeps the user's edit and only adds the newly bonded printer (last in the set).
        runBlocking { app.settingsDataStore.updateData { updatePrinterSetting(it, cmp.address) { b -> b.setName("Atelier") } } }
        bonded += device("00:11:22:33:44:04", "RPP03", 1664)
        shadowOf(adapter).setBondedDevices(bonded)
        launch()
        waitFor { app.settings().printersCount == 4 }
        assertEquals("Atelier", printer(cmp.address)!!.name)
    }
}
