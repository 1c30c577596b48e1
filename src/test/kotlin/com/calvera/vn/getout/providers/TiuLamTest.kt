/*
 * Walks the Tiếu Lâm provider through its setup in order. getRealMainUrl reads the home page, sets
 * apiUrl and stores the base URL in prefs under TiuLam.id. fetchPage and fetchVolleyBall then
 * query that API, and loadLink reads a match page into streams while setting jsUrl and blv.
 * Request bodies are read from LocalSites.seen, which is cleared between steps so each check sees
 * only that step's requests. Finally LocalSites is installed with a predicate that matches every
 * request, showing that loadLink gives null when the site can't be reached.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TiuLamTest {
    /**
     * Fixed at 20:00 in the app zone and shared by every step, so live status and the two-hour
     * cut-off stay stable.
     */
    private val now = ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, MainActivity.zone)

    @Test
    fun mainUrlFetchPageVolleyBallAndLoadLinkFromLocalSite() = runBlocking {
        LocalSites.install()
        // the home page names the API; its "trực tiếp" banner gives the base URL
        val context = RuntimeEnvironment.getApplication()
        // Runs first, since the base read from prefs below is the one this call stores.
        TiuLam.getRealMainUrl(context)
        assertEquals("https://api.tlap20122026.xyz", TiuLam.apiUrl)
        val base = MainActivity.prefsProvider(context).getString(TiuLam.id, null)!!
        assertEquals("https://sv1.tieulam1.live", base)
        // The last setup request asks for entries whose prior is at least 100.
        assertEquals(
            """[{"field":"prior","type":"gte","value":100}]""",
            mapper.readTree(Buffer().also { LocalSites.seen.last().body!!.writeTo(it) }.readUtf8())["queries"].toString()
        )

        // Cleared so that bodies below holds only the requests fetchPage makes.
        LocalSites.seen.clear()
        val page = TiuLam.fetchPage(base, now)!!
        // live and top queries both answer the same list: merged without duplicates, sorted by
        // start; the match that started over 2 h ago is left out of football only.
        assertEquals(
            listOf(
                LiveSearch(
                    title = "Hà Nội vs Viettel", url = "$base/ha-noi-vs-viettel-101",
                    imgTeam1 = "https://cdn.tieulam.example/hanoi.png",
                    imgTeam2 = "https://cdn.tieulam.example/viettel.png",
                    time = "19:30", blv = "BLV Phệ", isLive = true, playerMode = PlayerMode.SPORTS,
                    provider = "Tiếu Lâm", startTime = ZonedDateTime.of(2026, 12, 17, 19, 30, 0, 0, MainActivity.zone)
                ),
                LiveSearch(
                    title = "Nam Dinh vs HAGL", url = "$base/nam-dinh-vs-hagl-102",
                    imgTeam1 = "https://cdn.tieulam.example/namdinh.png",
                    imgTeam2 = "https://cdn.tieulam.example/hagl.png",
                    time = "18:00 18/12", blv = "V.League", isLive = false, playerMode = PlayerMode.SPORTS,
                    provider = "Tiếu Lâm", startTime = ZonedDateTime.of(2026, 12, 18, 18, 0, 0, 0, MainActivity.zone)
                )
            ), page
        )
        val bodies = LocalSites.seen.map { req -> Buffer().also { req.body!!.writeTo(it) }.readUtf8() }
        // There are exactly two requests, one with an is_live query and one with is_top, and each
        // also filters desc equal to FOOTBALL. Both answer the same matches, which fetchPage
        // merges into one list.
        assertEquals(2, bodies.size)
        assertTrue(bodies.all { it.contains("\"field\":\"desc\",\"type\":\"equal\",\"value\":\"FOOTBALL\"") })
        assertTrue(bodies.any { it.contains("\"field\":\"is_live\"") } && bodies.any { it.contains("\"field\":\"is_top\"") })

        // Volleyball keeps the match that started more than two hours ago. Match 103 at 16:00,
        // four hours before now, comes first by start, then 101 and 102.
        val volley = TiuLam.fetchVolleyBall(base, now)!!
        // The ids are the part of each url after its last '-'.
        assertEquals(listOf("103", "101", "102"), volley.map { it.url.substringAfterLast("-") })
        assertEquals("16:00", volley[0].time)

        LocalSites.seen.clear()
        val streams = TiuLam.loadLink(page[0].url)!!
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "referer" to page[0].url
        )
        assertEquals(
            listOf(
                StreamSource("HD1", StreamFile("https://live.tieulam.example/101/hd1.m3u8", StreamType.HLS, headers = headers)),
                StreamSource("SD2", StreamFile("https://live.tieulam.example/101/sd2.m3u8", StreamType.HLS, headers = headers)),
                StreamSource("QT", StreamFile("https://live.tieulam.example/101/index.m3u8", StreamType.HLS, headers = headers))
            ), streams
        )
        // the match page gives the chat script and the match's commentator
        assertEquals("$base/assets/index-Tl2a9x.js", TiuLam.jsUrl)
        // blv holds the commentator of the match loaded last, the same name shown on its card.
        assertEquals("BLV Phệ", TiuLam.blv)

        // An unreachable site gives no links, not an error.
        LocalSites.install { true }
        // The predicate matches every request, so all of them fail, and loadLink returns null
        // instead of throwing.
        assertEquals(null, TiuLam.loadLink(page[0].url))
    }
}
