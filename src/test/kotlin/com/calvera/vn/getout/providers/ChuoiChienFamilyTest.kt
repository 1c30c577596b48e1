package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode.SPORTS
import com.calvera.vn.getout.USER_AGENT
import com.calvera.vn.getout.mapper
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ChuoiChien, BongLau, CaKhi, LuongSon and SoCoLive, each through its own fetchPage (and a sport
 * fetch where it has one) and loadLink on local copies of its JSON and pages (test resources sites/).
 */
@RunWith(RobolectricTestRunner::class)
class ChuoiChienFamilyTest {
    private fun at(t: String) = LocalDateTime.parse(t).atZone(MainActivity.zone)
    private val now = at("2026-12-17T20:00")
    private fun row(s: LiveSearch) =
        listOf(s.title, s.url, s.time, s.blv, s.isLive, s.imgTeam1, s.imgTeam2, s.provider, s.startTime, s.playerMode)
    private fun img(name: String) = "https://img.example/$name.png"
    private fun src(name: String, url: String, type: StreamType, referer: String? = null) =
        StreamSource(name, StreamFile(url, type, headers = referer?.let { mapOf("user-agent" to USER_AGENT, "referer" to it) }))
    private fun posted(path: String) = LocalSites.seen.filter { it.url.encodedPath == path }
        .map { Buffer().also { b -> it.body!!.writeTo(b) }.readUtf8() }

    @Before
    fun setUp() = LocalSites.install()

    @Test
    fun chuoiChien() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        ChuoiChien.getRealMainUrl(context)
        val prefs = MainActivity.prefsProvider(context)
        // The mirror is the link that names the site; the guest token is stored with it.
        assertEquals(listOf("https://chuoichientv.com", "guest-token"),
            listOf(prefs.getString("Chuối Chiên", null), prefs.getString("CCToken", null)))

        val page = ChuoiChien.fetchPage("https://chuoichientv.com", now)!!
        // Entries without a time or an external id are left out; an empty commentator gives the league.
        val ext = "https://api-v2.chuoichientv.com/v2/matches/external"
        assertEquals(listOf(
            listOf("Arsenal vs Chelsea", "$ext/1001", "19:30", "BLV Chuối", true, img("ars"), img("che"), "Chuối Chiên", at("2026-12-17T19:30"), SPORTS),
            listOf("Real Madrid vs Barcelona", "$ext/1002", "02:00 18/12", "La Liga", false, "", img("bar"), "Chuối Chiên", at("2026-12-18T02:00"), SPORTS)
        ), page.map(::row))
        assertEquals("Bearer guest-token", LocalSites.seen.last().header("Authorization"))

        // FHD labels rank after the HD label they contain; the .mp4 is dropped; the referer is the page's liveStreamUrl.
        val ref = "https://player.cc.example/"
        assertEquals(listOf(
            src("BLV One-HD2", "https://cdn.example/cc/d-hd2.m3u8", StreamType.HLS, ref),
            src("BLV One-FHD2", "https://cdn.example/cc/c-fhd2.m3u8", StreamType.HLS, ref),
            src("BLV One-HD3", "https://cdn.example/cc/b-hd3.m3u8", StreamType.HLS, ref),
            src("BLV One-FHD3", "https://cdn.example/cc/a-fhd3.flv", StreamType.FLV, ref),
            src("BLV Two-HLS", "https://cdn.example/cc/two.m3u8", StreamType.HLS, ref)
        ), ChuoiChien.loadLink(page[0].url))
        // The chat room token is asked for ChuoiChien's own channel.
        assertEquals(listOf("channel"), posted("/v1/encrypted/token").map { mapper.readTree(it)["channel"].asText() })
        assertEquals(listOf("room-token", "wss://chat.cc.example/connection/websocket"), listOf(ChuoiChien.topicRoom, ChuoiChien.serverChat))
    }

    @Test
    fun bongLau() = runBlocking {
        val page = BongLau.fetchPage("https://laude.bonglau.tv", now)!!
        // The 17:30 kick-off is over two hours old and dropped.
        assertEquals(listOf(listOf("Hà Nội vs Viettel", "https://api-v2.chuoichientv.com/v2/matches/external/2001?domain=bonglau",
            "19:00", "BLV Bông", true, img("hn"), img("vt"), "Bông Lau", at("2026-12-17T19:00"), SPORTS)), page.map(::row))
        // Streams come from blvs_bonglau, duplicates and .mp4 removed; the referer is the page's playerBaseUrl.
        val ref = "https://player.bl.example/"
        assertEquals(listOf(
            src("BLV Bông-HD", "https://cdn.example/bl/hd.m3u8", StreamType.HLS, ref),
            src("BLV Bông-SD", "https://cdn.example/bl/sd.flv", StreamType.FLV, ref)
        ), BongLau.loadLink(page[0].url))
        assertEquals(listOf("bonglau"), posted("/v1/encrypted/token").map { mapper.readTree(it)["channel"].asText() })
        assertEquals("room-token", BongLau.topicRoom)
    }

    @Test
    fun caKhi() = runBlocking {
        val base = "https://api.url-api-ck.com/api"
        val page = CaKhi.fetchPage(base, now)!!
        // Sorted by kick-off; the 16:00 match and the one without a home logo are dropped.
        assertEquals(listOf(
            listOf("Inter vs Milan", "$base@@@ck1", "19:45", "BLV Cá", true, img("int"), img("mil"), "CaKhia", at("2026-12-17T19:45"), SPORTS),
            listOf("PSG vs Lyon", "$base@@@ck2", "20:30 17/12", "Ligue 1", false, img("psg"), img("oly"), "CaKhia", at("2026-12-17T20:30"), SPORTS)
        ), page.map(::row))
        // stream_urls is a JSON string inside the JSON: FLV first, then index/playlist HLS; .mp4, .ts and the repeat are dropped.
        assertEquals(listOf(
            src("FLV", "https://cdn.example/ck/live.flv", StreamType.FLV),
            src("HLS", "https://cdn.example/ck/index.m3u8", StreamType.HLS),
            src("HLS", "https://cdn.example/ck/playlist.m3u8", StreamType.HLS)
        ), CaKhi.loadLink(page[0].url))
        assertEquals(listOf("chan-ck1", "$base/chat/chan-ck1/messages"), listOf(CaKhi.topicRoom, CaKhi.apiChat))

        // The main URL is the one the config file names, once it answers.
        val context = RuntimeEnvironment.getApplication()
        CaKhi.getRealMainUrl(context)
        assertEquals(base, MainActivity.prefsProvider(context).getString("CaKhia", null))
    }

    @Test
    fun luongSon() = runBlocking {
        val page = LuongSon.fetchPage("", now)!!
        // "(W)" leaves the name; a "nhà đài" commentator gives the league; the 16:00 match is dropped.
        assertEquals(listOf(
            listOf("Nữ Hà Nội vs Nữ TPHCM", "BLV Sơn&&&m1&&&BLV Lương&&&m2", "19:00", "BLV Sơn", true, img("hn"), img("hcm"), "Lương Sơn", at("2026-12-17T19:00"), SPORTS),
            listOf("Bình Dương vs Thanh Hóa", "", "21:00 18/12", "Cúp QG", false, "", "", "Lương Sơn", at("2026-12-18T21:00"), SPORTS)
        ), page.map(::row))
        assertEquals(listOf(
            src("BLV Sơn-FLV#1", "https://cdn.example/ls/live.flv", StreamType.FLV),
            src("BLV Sơn-HLS#1", "https://cdn.example/ls/live.m3u8", StreamType.HLS),
            src("BLV Lương-FLV#2", "https://cdn.example/ls/live.flv", StreamType.FLV),
            src("BLV Lương-HLS#2", "https://cdn.example/ls/live.m3u8", StreamType.HLS)
        ), LuongSon.loadLink(page[0].url))
        assertEquals(listOf("matchId=m1", "matchId=m2"), posted("/api/match-detail").sorted())
        assertEquals("https://api.luongson.chat/api/historyChat/getPaging?ownedByBLV=55&pageIndex=1&pageSize=30", LuongSon.apiChat)
    }

    @Test
    fun anUnreachableSiteGivesNoLinksInsteadOfAnError() = runBlocking {
        LocalSites.install { true }
        val ext = "https://api-v2.chuoichientv.com/v2/matches/external"
        assertEquals(listOf(null, null, null), listOf(ChuoiChien.loadLink("$ext/1001"),
            BongLau.loadLink("$ext/2001?domain=bonglau"), LuongSon.loadLink("BLV Sơn&&&m1&&&BLV Lương&&&m2")))
    }

    @Test
    fun soCoLive() = runBlocking {
        val page = SoCoLive.fetchPage("", now)!!
        // One entry per anchor with a room; the away image is the guest team's; an old football match is dropped.
        assertEquals(listOf(
            listOf("Liverpool vs Everton", "7001", "20:30 17/12", "Anchor A", false, img("liv"), img("eve"), "SoCoLive", at("2026-12-17T20:30"), SPORTS),
            listOf("Liverpool vs Everton", "7002", "20:30 17/12", "EPL", false, img("liv"), img("eve"), "SoCoLive", at("2026-12-17T20:30"), SPORTS)
        ), page.map(::row))
        // Basketball reuses the same response and keeps old matches.
        assertEquals(listOf(listOf("Lakers vs Celtics", "7004", "16:00", "BLV Rổ", true, img("lal"), img("bos"), "SoCoLive", at("2026-12-17T16:00"), SPORTS)),
            SoCoLive.fetchBasketBall("", now)!!.map(::row))
        assertEquals(listOf(
            src("FLV#HD", "https://cdn.example/soc/7001_hd.flv", StreamType.FLV),
            src("FLV", "https://cdn.example/soc/7001.flv", StreamType.FLV),
            src("HLS", "https://cdn.example/soc/7001.m3u8", StreamType.HLS)
        ), SoCoLive.loadLink(page[0].url))
    }
}
