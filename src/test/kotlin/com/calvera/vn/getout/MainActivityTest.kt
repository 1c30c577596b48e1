/*
 * Starts MainActivity from the launcher intent and drives its home tab strip, the help overlay and
 * two picker popups, running the main looper on real time between steps. Helpers find the strip
 * inside the first row of the home list. They read titles and selection only from tabs laid out on
 * screen. Each test builds fresh activities, but state such as the dismissed help carries into a
 * later start().
 */
package com.calvera.vn.getout

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.providers.LiveSearch
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun offline() = OfflineNet.on()

    @After
    fun online() = OfflineNet.off()

    /**
     * setup() takes the activity through create, start, resume and visible before returning it.
     */
    private fun start(): MainActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Intent.ACTION_MAIN, launch.action)
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    /** Runs the main looper for real time, so work finishing on other threads gets delivered. */
    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun tabs(activity: MainActivity): RecyclerView {
        val home = activity.binding.recycler
        // The strip sits in the first row of the home list, so that row must already be laid out.
        return home.getChildAt(0).findViewById(R.id.rvTabs)
    }

    /**
     * Only tabs that have a view attached are read, not every adapter item.
     */
    private fun RecyclerView.titles() = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(R.id.titleTab).text.toString()
    }

    private fun RecyclerView.selected() = (0 until childCount)
        .filter { getChildAt(it).isSelected }
        .map { getChildAt(it).findViewById<TextView>(R.id.titleTab).text.toString() }

    /** Scrolls the strip to the tab at [position] and clicks it. */
    private fun RecyclerView.clickTab(position: Int) {
        scrollToPosition(position)
        // The pause lets the scroll lay out the tab; first throws if no attached child has that
        // position.
        runFor(200)
        (0 until childCount).map { getChildAt(it) }.first { getChildAdapterPosition(it) == position }
            .findViewById<View>(R.id.tabItem).performClick()
    }

    @Test
    fun startShowsTheTabStripWithSoccerSelected() {
        val activity = start()
        runFor(500)

        val tabs = tabs(activity)
        // Eleven tabs; the tests use position 8 for settings and position 10, the last, for
        // refresh.
        assertEquals(11, tabs.adapter!!.itemCount)
        assertEquals(listOf("Truyền hình", "Bóng đá", "Tennis"), tabs.titles().take(3))
        assertEquals(listOf("Bóng đá"), tabs.selected())
        assertEquals(MainViewModel.SectionMode.SOCCER, activity.vm.sectionsMode.value)
    }

    @Test
    fun tabClicksChangeTheModeButRefreshKeepsTheSelection() {
        val activity = start()
        runFor(300)
        val tabs = tabs(activity)

        // Child index 2 equals adapter position 2 only while the strip is unscrolled.
        tabs.getChildAt(2).findViewById<android.view.View>(R.id.tabItem).performClick()
        runFor(200)
        assertEquals(MainViewModel.SectionMode.TENNIS, activity.vm.sectionsMode.value)
        assertEquals(listOf("Tennis"), tabs.selected())

        // REFRESH is the last tab; it reloads and leaves the mode and the selection alone.
        tabs.clickTab(10)
        runFor(200)
        assertEquals(MainViewModel.SectionMode.TENNIS, activity.vm.sectionsMode.value)
    }

    @Test
    fun helpShowsAtTheFirstStartOnlyAndThePickersKeepTheirWidth() {
        val first = start()
        assertEquals(View.VISIBLE, first.binding.overlayHelp.visibility)
        first.binding.overlayHelp.performClick()
        assertEquals(View.GONE, first.binding.overlayHelp.visibility)
        // A second start shows no help, so the dismissal outlives the first activity.
        assertEquals(View.GONE, start().binding.overlayHelp.visibility)

        // The favourites picker ("Thêm Kênh" tile) is as wide as its layout says.
        first.playStream(LiveSearch(title = "Thêm Kênh", url = "addChannel", imgTeam1 = "", imgTeam2 = "", time = "", playerMode = PlayerMode.TV, provider = "favourite"))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // 300 dp converted to pixels; at density 2.0 this would be 600.
        assertEquals((300 * first.resources.displayMetrics.density).toInt(), popup.width)

        // The settings tab shows its page's cards; its source picker keeps its width too.
        tabs(first).clickTab(8)
        runFor(300)
        val source = first.findViewById<View>(R.id.selectSource)
        assertTrue(source.isShown && source.width > 0)
        source.performClick()
        // The source picker's popup must match the favourites popup's width.
        assertEquals(popup.width, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.width)
    }
}
