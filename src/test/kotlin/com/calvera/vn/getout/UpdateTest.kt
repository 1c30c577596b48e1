/*
 * Robolectric tests of the app update flow against a local server that serves a 40,000-byte APK at
 * /update.apk and answers 404 to any other path. The premium test publishes an Update, turns
 * premium on, confirms the start dialog and follows the download into the external files
 * directory, the unknown-sources request and the install intent. The missing-APK test starts the
 * download directly with a 404 link and expects the error text. Both tests change process-wide
 * state (SettingsRepository.premium and update, and MainActivity.linkUpdate); stop resets the
 * first two after each test.
 */
package com.calvera.vn.getout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    /**
     * The bytes run 0 to 255 and repeat, so a file saved with shifted or dropped bytes fails the
     * comparison.
     */
    private val apk = ByteArray(40_000) { it.toByte() }
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun serve() {
        OfflineNet.on()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            if (ex.requestURI.path == "/update.apk") {
                // Closing the response body with use also ends the exchange.
                ex.sendResponseHeaders(200, apk.size.toLong()); ex.responseBody.use { it.write(apk) }
            } else {
                ex.sendResponseHeaders(404, -1); ex.close()
            }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() {
        // premium is set by this test only; the app itself never sets it.
        (SettingsRepository.premium as MutableStateFlow<Boolean>).value = false
        SettingsRepository.update.value = null
        server.stop(0)
        OfflineNet.off()
    }

    /**
     * Each round sleeps 20 ms of real time for the download thread, then advances the main looper
     * by 20 ms; it fails after 10 s.
     */
    private fun runUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun premiumUpdateIsDownloadedAndInstalled() {
        val activity = start()
        // The download link is set on MainActivity as well as carried in the Update.
        MainActivity.linkUpdate = "$base/update.apk"
        SettingsRepository.update.value = Update(false, 999, "9.9", "$base/update.apk", "sign", "Sửa lỗi")
        // This lets the update's collectors run; with premium still false no dialog is expected.
        shadowOf(Looper.getMainLooper()).idle()
        // Without premium no dialog is shown.
        assertNull(activity.supportFragmentManager.findFragmentByTag("start_dialog"))

        (SettingsRepository.premium as MutableStateFlow<Boolean>).value = true
        // Turning premium on is expected to show the dialog.
        runUntil("the dialog") { activity.supportFragmentManager.findFragmentByTag("start_dialog") != null }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("start_dialog") as StartDialogFragment).dialog as AlertDialog
        // The message is the version and the notes joined by a newline, after a fixed prefix.
        assertEquals("Phiên bản: 9.9\nSửa lỗi", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Not yet allowed to install: the unknown-sources settings are asked for first.
        val shadow = shadowOf(activity)
        // Waited for because the download runs off the main thread.
        runUntil("the permission request") { shadow.peekNextStartedActivityForResult() != null }
        val ask = shadow.nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.action)
        // The progress already reads 100%, so the whole file is downloaded before permission is
        // asked.
        assertEquals(100, activity.findViewById<ProgressBar>(R.id.progress_bar)!!.progress)
        assertEquals("100%", activity.findViewById<TextView>(R.id.progress_text)!!.text.toString())
        val file = File(activity.getExternalFilesDir(null), "update.apk")
        assertArrayEquals(apk, file.readBytes())

        // Install permission is granted, then the settings screen returns RESULT_OK.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val install = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is shared through the app's FileProvider authority, not as a file path.
        assertEquals(FileProvider.getUriForFile(activity, "com.calvera.vn.getout.fileprovider", file), install.data)
    }

    @Test
    fun missingApkEndsInDownloadError() {
        val activity = start()
        MainActivity.linkUpdate = "$base/missing.apk"
        // This starts the download directly, skipping the dialog.
        activity.onDialogConfirm()
        val text = activity.findViewById<TextView>(R.id.progress_text)!!
        runUntil("the error") { text.text.toString() == "Lỗi tải xuống!" }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_container)!!.visibility)
        // After a failed download no install screen is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
