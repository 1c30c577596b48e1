package com.calvera.vn.getout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way a launcher does and lets it run (README):
 *   mvn -B -o test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dlaunch.seconds=N
 * Keeps the main looper running for N seconds of real time, prints the screen's visible text
 * whenever it changes (before each frame and each turn of the loop) and once at the end, and
 * saves a screenshot to target/screen.png (-Dlaunch.screenshot=FILE for another file).
 * Not part of the normal test run (pom excludes it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun launch() {
        val seconds = System.getProperty("launch.seconds", "20").toLong()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val activity = controller.get()
        val root = activity.window.decorView

        // Checked before every frame too: while the activity starts, the host runs its frames
        // (and the splash) at once, ahead of the loop below. Times are the app's clock.
        val start = SystemClock.uptimeMillis()
        var shown = ""
        fun show() {
            val text = visibleText(root).joinToString(" | ")
            if (text != shown) {
                shown = text
                println("[%5.2fs] %s".format((SystemClock.uptimeMillis() - start) / 1000.0, text))
            }
        }
        root.viewTreeObserver.addOnPreDrawListener { show(); true }
        controller.start().postCreate(null).resume().visible()

        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            show()
        }
        println("Screen after $seconds s:")
        visibleText(root).forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("launch.screenshot", "target/screen.png"))
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${root.width}x${root.height})")
    }

    /** Texts of the text views that are shown, in drawing order. */
    private fun visibleText(view: View): List<String> {
        if (!view.isShown || view.alpha == 0f) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.trim()
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visibleText(g.getChildAt(it)) } }
        return listOfNotNull(own?.takeIf { it.isNotEmpty() }) + children.orEmpty()
    }
}
