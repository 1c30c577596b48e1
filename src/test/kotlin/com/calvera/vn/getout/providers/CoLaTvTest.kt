/*
 * Checks the CoLa provider against local site copies: fetchPage turns the match list into
 * LiveSearch cards, and loadLink turns a card's url into stream sources. An interceptor placed
 * ahead of the others records each API host that is asked for and rewrites it to one fixed host.
 * That lets the test check the randomly picked host while the answer still comes from a single
 * copy. loadLink also sets the provider's topicRoom, so it has to run before topicRoom is read.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoLaTvTest {
    @Test
    fun fetchPageFromOneOfTwentyHostsAndLoadLinkFromItsAnchors() = runBlocking {
        // Called before the client is rebuilt below, so the rebuilt client starts from whatever
        // client is in place after install.
        LocalSites.install()
        // the API host is api<N>.colatv88xd.cc with N picked at random: all are served from one copy
        val hosts = mutableListOf<String>()
        // newBuilder keeps the existing interceptors. Inserting at index 0 puts the host rewrite
        // ahead of them, so every later interceptor sees only the fixed host.
        app.baseClient = app.baseClient.newBuilder().apply {
            interceptors().add(0, okhttp3.Interceptor { chain ->
                val url = chain.request().url.also { hosts += it.host }
                // Only the host changes. Scheme, path and query stay as sent, so the request still
                // finds the local copy kept under api.colatv88xd.cc.
                chain.proceed(chain.request().newBuilder().url(url.newBuilder().host("api.colatv88xd.cc").build()).build())
            })
        }.build()
        // With the clock at 20:00 in the app's zone, the 19:45 kick-off is 15 minutes past and
        // counts as live. The 21:00 one is still ahead, so its time is followed by day and month.
        val now = ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, MainActivity.zone)
        val page = CoLaTv.fetchPage("", now)!!
        // single() also asserts that fetchPage asked exactly one host. The regex admits api1 to
        // api20: api7 matches [1-9], api15 matches 1\d and api20 matches 20, while api0 and api21
        // fail.
        assertTrue(hosts.single(), hosts.single().matches(Regex("api([1-9]|1\\d|20)\\.colatv88xd\\.cc")))
        // the match without anchors is left out; the first anchor's name stands as commentator
        assertEquals(
            listOf(
                LiveSearch(
                    title = "Arsenal vs Chelsea", url = "", imgTeam1 = "https://img.cola.example/ars.png",
                    imgTeam2 = "https://img.cola.example/che.png", time = "19:45", blv = "Cola Tí", isLive = true,
                    playerMode = PlayerMode.SPORTS, provider = "CoLa",
                    startTime = ZonedDateTime.of(2026, 12, 17, 19, 45, 0, 0, MainActivity.zone)
                ),
                LiveSearch(
                    title = "Inter vs Milan", url = "", imgTeam1 = "https://img.cola.example/inter.png",
                    imgTeam2 = "", time = "21:00 17/12", blv = "Serie A", isLive = false,
                    playerMode = PlayerMode.SPORTS, provider = "CoLa",
                    startTime = ZonedDateTime.of(2026, 12, 17, 21, 0, 0, 0, MainActivity.zone)
                )
            ), page.map { it.copy(url = "") }
        )
        // the card's url carries its anchors: the first one's two addresses are the streams
        assertEquals(
            listOf(
                StreamSource("Cola Tí-FLV", StreamFile("https://pull.cola.example/live/88001.flv", StreamType.FLV)),
                StreamSource("Cola Tí-HLS", StreamFile("https://pull.cola.example/live/88001.m3u8", StreamType.HLS))
            ), CoLaTv.loadLink(page[0].url)
        )
        // topicRoom is provider state set by loadLink; it equals the stream key in both addresses
        // above.
        assertEquals("88001", CoLaTv.topicRoom)
    }
}
