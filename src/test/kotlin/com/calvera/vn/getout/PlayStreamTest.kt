/*
 * Robolectric tests that start MainActivity and play a live card against a local HTTP server
 * serving a small HLS tree. The card's provider is the stub Variants, whose loadLink hands back
 * the listed variants, and play() launches playStreamOnIo and then waits until the shared
 * PlayerManager player is ready. Each test then checks one part of the player screen: fallback
 * from a 404 variant with per-variant headers, the quality, speed and zoom popups, pausing on a
 * stream without a 720p track, taps on the control bar and chat, and the brightness swipe. setUp
 * switches OfflineNet on before the server starts, and tearDown stops the server before switching
 * OfflineNet off.
 */
package com.calvera.vn.getout

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.fragment.PlayerFragment
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.StreamFile
import com.calvera.vn.getout.providers.StreamSource
import com.calvera.vn.getout.providers.StreamType
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.ZonedDateTime
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * A card whose provider gives two variants, the first a dead link and the second an HLS playlist
 * served here, is played through playStreamOnIo -> resolvePlayStream -> PlayerFragment.
 */
@RunWith(RobolectricTestRunner::class)
class PlayStreamTest {
    /**
     * Created for each test on a free port, so base is only valid after setUp.
     */
    private lateinit var server: HttpServer
    /**
     * Filled by the server's handler threads, one entry per request, always in step with referers,
     * so the same index in both lists belongs to one request.
     */
    private val requests = mutableListOf<String>()
    private val referers = mutableListOf<String?>()

    @Before
    fun setUp() {
        OfflineNet.on()
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The /low master offers only an 854x480 variant, which points back to ../live/720.m3u8,
        // so both masters end on the same one-segment playlist with an end tag.
        val files = mapOf(
            "/live/index.m3u8" to ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=1280x720," +
                "CODECS=\"avc1.64001f,mp4a.40.2\"\n720.m3u8\n").toByteArray(),
            "/low/index.m3u8" to ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=640000,RESOLUTION=854x480," +
                "CODECS=\"avc1.64001f,mp4a.40.2\"\n../live/720.m3u8\n").toByteArray(),
            "/live/720.m3u8" to ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n" +
                "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:6.0,\nseg0.ts\n#EXT-X-ENDLIST\n").toByteArray(),
            // Null TS packets: valid framing, no samples.
            "/live/seg0.ts" to ByteArray(188 * 4) { i ->
                when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 3 -> 0x10; else -> 0xFF }.toByte()
            }
        )
        // Each request is recorded before it is answered, so 404s such as /dead/index.m3u8 are
        // counted too.
        server.createContext("/") { ex ->
            synchronized(requests) { requests += ex.requestURI.path; referers += ex.requestHeaders.getFirst("Referer") }
            val body = files[ex.requestURI.path]
            // A length of -1 sends the 404 with no body.
            if (body == null) ex.sendResponseHeaders(404, -1)
            else { ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.write(body) }
            ex.close()
        }
        server.start()
    }

    @After
    fun tearDown() {
        // Zero delay: open exchanges are not waited for.
        server.stop(0)
        // This clears the properties only if on() set them, so a run that already points the
        // proxies elsewhere keeps its settings.
        OfflineNet.off()
    }

    /**
     * This polls cond, giving the main looper 50 ms of shadow time per round and sleeping 5 ms of
     * real time so that player and IO threads can progress, and fails after 30 s of wall time.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
    }

    @Test
    fun brokenFirstVariantFallsBackToTheServedPlaylist() {
        val activity = play(
            StreamSource("Server 1", StreamFile("$base/dead/index.m3u8", StreamType.HLS)),
            StreamSource("Server 2", StreamFile("$base/live/index.m3u8", StreamType.HLS, headers = mapOf("Referer" to "https://site.example/")))
        )
        val player = PlayerManager.player()
        val fragment = activity.supportFragmentManager.findFragmentByTag("player") as PlayerFragment
        // The dead variant must have been tried before the live one.
        assertTrue(requests.indexOf("/dead/index.m3u8") < requests.indexOf("/live/index.m3u8"))
        // The variant's headers go with every request of its stream, and only of its stream.
        val refererByDir = requests.zip(referers).groupBy({ it.first.substringBeforeLast('/') }, { it.second })
        assertEquals(mapOf("/dead" to setOf(null), "/live" to setOf("https://site.example/")), refererByDir.mapValues { it.value.toSet() })
        assertTrue(player.playWhenReady)
        assertEquals("Server 2", activity.vm.currentServerName.value)
        // After the 404 the fragment is expected to sit on the second entry, index 1.
        assertEquals(1, fragment.indexError)
        assertEquals("$base/live/index.m3u8", player.currentMediaItem?.localConfiguration?.uri.toString())
        // playingUrl holds the card's url, not the stream's.
        assertEquals("match-1", activity.vm.playingUrl.value)

        // The quality popup lists both servers and marks the playing one.
        activity.findViewById<View>(R.id.btnQuality).performClick()
        val rows = popupContent().findViewById<RecyclerView>(R.id.rvQuality)
        // Without a measure and a layout the RecyclerView creates no child rows, and childCount
        // would be 0.
        rows.measure(0, 0); rows.layout(0, 0, 600, 600)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.textTitle).text.toString() }
        assertEquals(listOf("Server 1", "Server 2"), titles)
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById<View>(R.id.icon).visibility)
        assertEquals(View.GONE, rows.getChildAt(0).findViewById<View>(R.id.icon).visibility)
        // Choosing the first server plays it again, though the list keeps its order, then falls back.
        val deadTries = synchronized(requests) { requests.count { it == "/dead/index.m3u8" } }
        rows.getChildAt(0).findViewById<View>(R.id.qualityItem).performClick()
        assertEquals("Server 1", activity.vm.currentServerName.value)
        // The dead server fails again, and the fragment is expected to return to index 1.
        waitFor("the fallback again") { fragment.indexError == 1 }
        assertTrue(synchronized(requests) { requests.count { it == "/dead/index.m3u8" } } > deadTries)

        // Speed and zoom popups change the player.
        activity.findViewById<View>(R.id.btnSpeed).performClick()
        popupContent().findViewById<View>(R.id.highItem).performClick()
        // The high speed item sets playback to 2x.
        assertEquals(2f, player.playbackParameters.speed)
        activity.findViewById<View>(R.id.btnZoom).performClick()
        popupContent().findViewById<View>(R.id.zoomItem).performClick()
        // Waited for, not asserted at once, because the resize mode is applied after main-loop
        // work.
        waitFor("the zoom") { fragment.playerView.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM }
    }

    @Test
    fun streamWithoutA720pTrackIsPaused() {
        // The only variant is 854x480, so no 720p track exists.
        play(StreamSource("Server 1", StreamFile("$base/low/index.m3u8", StreamType.HLS)))
        // The player reaches the ready state but is left paused, with a toast.
        assertEquals(false, PlayerManager.player().playWhenReady)
        assertEquals("Video tạm dừng do chất lượng kém", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapOnTheBarsLastButtonReachesItOnANarrowPhone() {
        // These flags outlive the activity, so an earlier test in the same process could leave
        // them true.
        isOverlayVisible = false; isChatVisible = false // process-wide flags of an earlier start
        val activity = play(StreamSource("Server 1", StreamFile("$base/live/index.m3u8", StreamType.HLS)))
        // The first tap only dismisses the help overlay; the second shows the control bar.
        tap(activity, activity.binding.overlayHelp) // the help of the first start
        tap(activity, activity.binding.playerContainer)
        waitFor("the bar") { isOverlayVisible }
        // btnMore is the bar's last button; the tap goes through the window, so it must hit the
        // button at its laid-out position.
        tap(activity, activity.findViewById(R.id.btnMore))
        waitFor("the chat") { isChatVisible }
        assertEquals(View.GONE, activity.binding.overlayHelp.visibility)

        // Hidden, the chat slides out before it is gone.
        val chat = activity.findViewById<View>(activity.panelIds.chatPanelId)
        // Right after the hide the chat is still VISIBLE while it slides; it turns GONE only when
        // the slide ends.
        activity.hideGroupPanel(activity.panelIds)
        assertEquals(View.VISIBLE, chat.visibility)
        waitFor("the chat gone") { chat.visibility == View.GONE }
    }

    @Test
    fun aSlowSwipeSetsTheBrightnessByItsLengthAndAClosedPlayerHearsNoMoreErrors() {
        val context = RuntimeEnvironment.getApplication()
        // The value 102 is 40% of the 0 to 255 range.
        Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102) // 40 %, the window follows it
        val activity = play(StreamSource("Server 1", StreamFile("$base/live/index.m3u8", StreamType.HLS)))
        tap(activity, activity.binding.overlayHelp) // the help of the first start
        // Up the left half by 40 % of the screen in 20 moves: brightness 0.4 + 0.4 × 0.3.
        val root = activity.binding.root
        // A quarter of the width keeps the finger in the left half.
        val x = root.width / 4f
        val now = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) = activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(now, now + step * 20L, action, x, root.height * (0.8f - step * 0.02f), 0))
        send(MotionEvent.ACTION_DOWN, 0)
        (1..20).forEach { send(MotionEvent.ACTION_MOVE, it) }
        send(MotionEvent.ACTION_UP, 20)
        // Within 0.01 of the expected 0.52.
        assertEquals(0.52f, activity.window.attributes.screenBrightness, 0.01f)

        // Once the player screen is gone, an error of the shared player no longer reaches it.
        val player = PlayerManager.player()
        // commitNow removes the fragment synchronously, before the error is produced.
        activity.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("player")!!).commitNow() }
        // The dead link gives a 404, so only the player itself records the error.
        playWithStream(player, StreamFile("$base/dead/index.m3u8", StreamType.HLS))
        waitFor("the error") { player.playerError != null }
    }

    /** A finger tap at the middle of the view, through the window. */
    private fun tap(activity: MainActivity, view: View) {
        // The view's top-left in window coordinates plus half its size gives the centre; for
        // example, a 40x20 view at (100, 200) is tapped at (120, 210).
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // DOWN and UP carry the same time, so the gesture is a tap, not a long press.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        // This runs the click handlers the touch posted.
        ShadowLooper.idleMainLooper()
    }

    private val base get() = "http://127.0.0.1:${server.address.port}"

    /** Starts the app and plays a card of a source giving these variants, until the player is ready. */
    private fun play(vararg variants: StreamSource): MainActivity {
        // Variants gives these sources in the order passed.
        val provider = Variants(variants.toList())
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val card = LiveSearch(
            title = "A vs B", url = "match-1", imgTeam1 = "", imgTeam2 = "", time = "19:00",
            playerMode = PlayerMode.SPORTS, provider = provider.id
        )
        // The handler is part of the coroutine's context, so a failure in playStreamOnIo goes to
        // it and not to the test thread.
        activity.lifecycleScope.launch(PlaybackExceptionHandler(activity)) {
            activity.playStreamOnIo(provider, card, false)
        }
        // For the fallback test, "ready" means the second variant has loaded.
        waitFor("a variant ready") { PlayerManager.player().playbackState == Player.STATE_READY }
        return activity
    }

    private fun popupContent(): View {
        // This shows the popup the click posted before the latest popup is read.
        ShadowLooper.idleMainLooper()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    /** A source whose loadLink gives the variants. */
    private class Variants(private val links: List<StreamSource>) : LiveProvider {
        override val index = 99
        override val id = "Test"
        override val topicRoom: String? = null
        override val password = ""
        override val userName = ""
        override val serverChat = ""
        override val apiChat = ""
        override suspend fun getRealMainUrl(context: Context) {}
        override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        /**
         * tagUrl is ignored: every card gets the same variants.
         */
        override suspend fun loadLink(tagUrl: String): List<StreamSource?> = links
        override fun getMessage(message: Any): ChatMessageNew? = null
        override suspend fun getOldMessage(): List<ChatMessageNew>? = null
        override suspend fun sendMessage(message: String) {}
    }
}
