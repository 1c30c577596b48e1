/*
 * Builds MainViewModel on an app client whose interceptor answers the fixtures endpoint of two
 * known hosts with JSON made by fixture, and returns 404 for everything else. The view model gets
 * three providers out of index order, one of them Thrower, whose fetchPage always throws. The test
 * switches sectionsMode and waits until the collected sections have the expected shape. It then
 * checks their order, their titles and the reload flag left for the failed provider.
 */
package com.calvera.vn.getout

import android.content.Context
import android.os.Looper
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.providers.KhanDai
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.getout.providers.StreamSource
import com.calvera.vn.getout.providers.XayCon
import java.time.Duration
import java.time.Instant
import java.time.ZonedDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.viewModelScope

/**
 * launchMainPage through MainViewModel with two real providers (XayCon, Khán Đài A) whose sites
 * answer from JSON built here (start times relative to now, so the data never goes stale), and one
 * provider whose fetchPage throws.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchMainPageTest {

    /**
     * Its index, 10, places its section between the other two, which have indexes 5 and 17.
     */
    private object Thrower : LiveProvider {
        override val index = 10
        override val id = "Thrower"
        override val topicRoom: String? = null
        override val password = ""
        override val userName = ""
        override val serverChat = ""
        override val apiChat = ""
        override suspend fun getRealMainUrl(context: Context) {}
        override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
            throw IllegalStateException("site down")
        override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun loadLink(tagUrl: String): List<StreamSource?>? = null
        override fun getMessage(message: Any): ChatMessageNew? = null
        override suspend fun getOldMessage(): List<ChatMessageNew>? = null
        override suspend fun sendMessage(message: String) {}
    }

    /**
     * Each match gets its title, a start one hour from now and its sport slug. For example,
     * fixture("A" to "bong-da") gives
     * {"data":[{"title":"A","startTime":"<now+1h>","sport":{"slug":"bong-da"},"fixtureCommentators":[]}]}.
     * Titles are inserted unescaped and must contain no quotes.
     */
    private fun fixture(vararg matches: Pair<String, String>): String {
        val start = Instant.now().plusSeconds(3600).toString()
        return matches.joinToString(",", "{\"data\":[", "]}") { (title, slug) ->
            "{\"title\":\"$title\",\"startTime\":\"$start\",\"sport\":{\"slug\":\"$slug\"},\"fixtureCommentators\":[]}"
        }
    }

    /**
     * The fixture body for each host, served only on that host's fixtures path.
     */
    private val sites = mapOf(
        "sv.xaycontv.xyz" to fixture("Bayern vs Dortmund" to "bong-da"),
        "sv.khandai-a.xyz" to fixture("Milan vs Roma" to "bong-da", "Lee Zii Jia vs Axelsen" to "cau-long"),
    )

    private var collector: Job? = null

    @After
    fun tearDown() {
        collector?.cancel()
    }

    /** Runs the main looper (and its clock, for the 100 ms debounce) until [done] or 20 s. */
    private fun idleUntil(done: () -> Boolean) {
        // Each turn moves the looper clock 50 ms against 20 ms of real sleep. On timeout it simply
        // returns, and the asserts that follow report the failure.
        val until = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun fillsSoccerAndBadmintonWithOneSectionPerProviderInIndexOrder() {
        val context = RuntimeEnvironment.getApplication()
        // MainActivity's start order: the shared Requests first, then the settings.
        app = buildRequests(OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request()
            // A body is served only for a known host on the fixtures path; any other request gets
            // 404 with an empty body.
            val body = sites[req.url.host]?.takeIf { req.url.encodedPath == "/api/v1/external/fixtures/unfinished" }
            Response.Builder().request(req).protocol(Protocol.HTTP_1_1)
                .code(if (body != null) 200 else 404).message(if (body != null) "OK" else "Not Found")
                .body((body ?: "").toResponseBody()).build()
        }.build())
        SettingsRepository.init(context)
        // toggleProvider flips the selection, so it is called only when Thrower is not yet
        // selected.
        if (Thrower.id !in SettingsRepository.selectedIds.value) SettingsRepository.toggleProvider(Thrower.id)

        // As MainVMFactory builds it, with the providers out of index order; init starts the load.
        val vm = MainViewModel(context, listOf(KhanDai, Thrower, XayCon))
        var shown: List<LiveSection> = emptyList()
        // Collects in viewModelScope; tearDown cancels it.
        collector = vm.viewModelScope.launch { vm.sections.collect { shown = it } }

        // Sets the mode and waits for three sections, with `filled` of them non-empty; Thrower's
        // section stays empty in each mode.
        fun loaded(mode: MainViewModel.SectionMode, filled: Int): List<LiveSection> {
            vm.sectionsMode.value = mode
            idleUntil { shown.size == 3 && shown.count { it.live.isNotEmpty() } == filled }
            return shown
        }

        val soccer = loaded(MainViewModel.SectionMode.SOCCER, 2)
        // Sorted by index, and the throwing provider still gets a section; the provider field
        // holds the display name, as with Khán Đài A.
        assertEquals(listOf("XayCon" to 5, "Thrower" to 10, "Khán Đài A" to 17), soccer.map { it.provider to it.index })
        assertEquals(listOf(listOf("Bayern vs Dortmund"), emptyList(), listOf("Milan vs Roma")), soccer.map { s -> s.live.map { it.title } })

        // BASEBALL holds badminton ("cau-long"); every provider still gets its own section, by index.
        val badminton = loaded(MainViewModel.SectionMode.BASEBALL, 1)
        assertEquals(listOf("XayCon" to 5, "Thrower" to 10, "Khán Đài A" to 17), badminton.map { it.provider to it.index })
        // Only the second host has a cau-long match, so only its section fills.
        assertEquals(listOf(emptyList(), emptyList(), listOf("Lee Zii Jia vs Axelsen")), badminton.map { s -> s.live.map { it.title } })

        // The failed provider is flagged for a base-URL reload on the next start.
        val prefs = context.getSharedPreferences("backup_mainUrl_prefs", Context.MODE_PRIVATE)
        // The flag key is "reload_" plus the provider id.
        assertTrue(prefs.getBoolean("reload_Thrower", false))
    }
}
