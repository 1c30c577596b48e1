package com.calvera.vn.getout.tv

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.core.content.edit
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.viewModelScope
import androidx.test.platform.app.InstrumentationRegistry
import com.calvera.vn.getout.ChannelFavouriteManager
import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.MainViewModel
import com.calvera.vn.getout.OfflineNet
import com.calvera.vn.getout.R
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.fragment.EpgAdapter
import com.calvera.vn.getout.fragment.parseEpgToMap
import com.calvera.vn.getout.hideEpgPanel
import com.calvera.vn.getout.isChatVisible
import com.calvera.vn.getout.isEpgVisible
import com.calvera.vn.getout.isOverlayVisible
import com.calvera.vn.getout.showEpgPanel
import com.calvera.vn.getout.providers.LiveSection
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * TELEVISION through MainViewModel with the four-channel M3U as the downloaded playlist and a
 * one-channel XMLTV guide for today: seeded favourites first, then one entry per name, then the
 * M3U groups; then the guide of a channel with its current programme. Then the same on a TV,
 * through the remote: the rows, the player's bar and the guide.
 */
@RunWith(RobolectricTestRunner::class)
class TvSectionsTest {

    private var collector: Job? = null

    @After
    fun tearDown() {
        collector?.cancel()
        OfflineNet.off()
    }

    /** Runs the main looper (and its clock, for the 100 ms debounce) until [done] or 20 s. */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Two programmes for vtv1hd: one from midnight until now, the current one until midnight. */
    private fun writeTodaysGuide(context: Context) {
        val zone = ZoneId.of("Asia/Ho_Chi_Minh")
        val fmt = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z")
        val midnight = LocalDate.now(zone).atStartOfDay(zone)
        val now = ZonedDateTime.now(zone).withNano(0)
        fun programme(from: ZonedDateTime, to: ZonedDateTime, title: String) =
            """<programme channel="vtv1hd" start="${fmt.format(from)}" stop="${fmt.format(to)}"><title>$title</title></programme>"""
        val dir = File(context.getExternalFilesDir(null), "epg").apply { mkdirs() }
        val xml = File(dir, "epg.xml")
        xml.writeText("<tv>" + programme(midnight, now, "Sáng nay") + programme(now, midnight.plusDays(1), "Bây giờ") + "</tv>")
        runBlocking { parseEpgToMap(context, xml) }
    }

    @Test
    fun showsSeededFavouritesThenOneEntryPerNameThenGroupsAndTheGuide() {
        val context = RuntimeEnvironment.getApplication()
        LocalSites.install() // every other request of the start (update, VieON) gets a 404
        val tv = Robolectric.buildContentProvider(FakeTvProvider::class.java).create("android.media.tv").get()
        context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE).edit { putLong("channelId", 7L) }
        // Not the first start, so the playlist downloaded earlier is used as it is.
        context.getSharedPreferences("watch_favourite", Context.MODE_PRIVATE).edit { putInt("launch_count", 1) }
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "m3u.txt")
            .writeText(javaClass.getResource("/tv/four.m3u")!!.readText())
        writeTodaysGuide(context)
        ChannelFavouriteManager.clearChannel(context)
        SettingsRepository.init(context)

        val vm = MainViewModel(context, emptyList())
        vm.sectionsMode.value = MainViewModel.SectionMode.TELEVISION
        var shown: List<LiveSection> = emptyList()
        collector = vm.viewModelScope.launch { vm.sections.collect { shown = it } }
        idleUntil { shown.size == 5 && shown[0].live.size == 3 }

        assertEquals(
            listOf("Yêu Thích" to 0, "group" to 0, "VTV" to 1000, "Backup" to 1001, "HTV" to 1002),
            shown.map { it.provider to it.index }
        )
        val (favourites, group, vtv, _, htv) = shown
        // No favourites yet: the recommended channels present are seeded, one per tvgId, with the
        // logo host's logo, and put on the TV home channel; the add tile ends the row.
        val logo = "https://logo-owner.example/getout/main/public/logo"
        assertEquals(
            listOf(Triple("VTV1 HD", vtv.live[0].url, "$logo/vtv1hd.png"), Triple("HTV7 HD", htv.live[0].url, "$logo/htv7hd.png"),
                Triple("Thêm Kênh", "addChannel", "addChannel")),
            favourites.live.map { Triple(it.title, it.url, it.poster) }
        )
        assertEquals(listOf("VTV1 HD", "HTV7 HD"), tv.programTitles())
        // One entry per name (the channel without a group is in no section): the "error" URL of
        // the Backup group loses to the longer clean one; favourites lend their logo.
        assertEquals(
            listOf(Triple("VTV1 HD", vtv.live[0].url, "$logo/vtv1hd.png"), Triple("HTV7 HD", htv.live[0].url, "$logo/htv7hd.png")),
            group.live.map { Triple(it.title, it.url, it.poster) }
        )

        // Opening VTV1 HD: its guide comes from the XMLTV file, the programme on air is the one marked.
        vm.setEpgChannel("vtv1hd", "VTV1 HD")
        idleUntil { vm.epgList.value.isNotEmpty() }
        assertEquals(listOf("Sáng nay", "Bây giờ"), vm.epgList.value.map { it.title })
        val adapter = EpgAdapter {}.apply { submitList(vm.epgList.value) }
        assertEquals(1, adapter.findFirstFocusablePosition())
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun onTvTheRowsDrawTheirCardsAndTheRemoteReachesTheBarAndLeavesTheGuide() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false) // a TV has no touch screen
        OfflineNet.on()
        context.getSharedPreferences("watch_favourite", Context.MODE_PRIVATE).edit { putInt("launch_count", 1) }
        File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "m3u.txt")
            .writeText(javaClass.getResource("/tv/four.m3u")!!.readText())
        writeTodaysGuide(context)
        isOverlayVisible = false; isEpgVisible = false; isChatVisible = false // process-wide flags of an earlier start
        // Opened from a home program of a channel the list no longer holds: the rows come all the same.
        val launch = context.packageManager.getLeanbackLaunchIntentForPackage(context.packageName)!!
            .setData(Uri.parse("getout://play?url=http%3A%2F%2Fgone.example%2Flive.m3u8"))
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        val root = activity.window.decorView
        fun press(code: Int) {
            root.findFocus().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) || activity.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))
            root.findFocus().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            repeat(6) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        }
        activity.onBackPressedDispatcher.onBackPressed() // the help of the first start
        activity.vm.sectionsMode.value = MainViewModel.SectionMode.TELEVISION
        val rows = activity.binding.recyclerTv
        fun cards() = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<HorizontalGridView>(R.id.tvLive) }
        idleUntil { cards().any { it.childCount > 0 } }
        val row = cards().first()
        assertTrue(row.height > 0)

        // VTV1 HD chosen with the remote plays; centre opens the bar on its first button.
        row.getChildAt(0).requestFocus()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { activity.vm.isPlayerVisible.value }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertSame(activity.findViewById<View>(R.id.btnPlay), root.findFocus())

        // More opens the guide on its programmes; BACK leaves focus on the player, not on the help behind it.
        activity.findViewById<View>(R.id.btnMore).requestFocus()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(isEpgVisible && activity.binding.epgPanel.hasFocus())
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { activity.binding.epgPanel.visibility == View.GONE }
        assertSame(activity.binding.playerContainer, root.findFocus())

        // The guide asked for again while it slides out stays.
        fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        activity.showEpgPanel(activity.panelIds)
        settle()
        activity.hideEpgPanel(activity.panelIds)
        activity.showEpgPanel(activity.panelIds)
        settle()
        assertEquals(View.VISIBLE, activity.binding.epgPanel.visibility)
    }
}
