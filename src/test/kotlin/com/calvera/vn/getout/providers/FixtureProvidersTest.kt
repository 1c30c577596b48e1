package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode.SPORTS
import com.calvera.vn.getout.SettingsRepository
import java.time.LocalDateTime
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * HoiQuan, KhanDai, XayCon (fixtures + commentators API) and TamQuoc, BuGio (matches API), each
 * through its own fetchPage and loadLink on a local copy of its JSON (test resources sites/).
 */
@RunWith(RobolectricTestRunner::class)
class FixtureProvidersTest {
    private fun at(t: String) = LocalDateTime.parse(t).atZone(MainActivity.zone)
    private val now get() = at("2026-12-17T20:00")
    private fun row(s: LiveSearch) =
        listOf(s.title, s.time, s.blv, s.isLive, s.imgTeam1, s.imgTeam2, s.provider, s.startTime, s.playerMode)
    private fun hls(name: String, url: String) = StreamSource(name, StreamFile(url, StreamType.HLS))
    private fun img(name: String) = "https://img.example/$name.png"

    @Before
    fun setUp() = LocalSites.install()

    @Test
    fun hoiQuan() = runBlocking {
        val page = HoiQuan.fetchPage("", now)!!
        // "Old Derby" kicked off three hours ago and is dropped.
        assertEquals(listOf(
            listOf("Arsenal vs Chelsea", "19:30", "BLV Gà", true, img("ars"), img("che"), "Hội Quán", at("2026-12-17T19:30"), SPORTS),
            listOf("Hà Nội vs Viettel", "18:00 18/12", "V.League 1", false, img("hn"), img("vt"), "Hội Quán", at("2026-12-18T18:00"), SPORTS)
        ), page.map(::row))
        assertEquals(listOf("Lee Zii Jia vs Axelsen"), HoiQuan.fetchBaseBall("", now)!!.map { it.title })
        assertEquals(listOf("Fan Zhendong vs Ma Long"), HoiQuan.fetchCricket("", now)!!.map { it.title })
        // The first commentator has no streams: the second one's are played, less the one without a URL.
        assertEquals(listOf(hls("FHD", "https://cdn.example/ars/fhd.m3u8")), HoiQuan.loadLink(page[0].url))
    }

    @Test
    fun khanDai() = runBlocking {
        // At its very start time a match is still upcoming.
        assertEquals(listOf(listOf("Milan vs Roma", "20:00 17/12", "Serie A", false, "", "", "Khán Đài A", now, SPORTS)),
            KhanDai.fetchPage("", now)!!.map(::row))
        // Badminton ("cau-long") fills the BASEBALL tab, table tennis ("bong-ban") the cricket one.
        val badminton = KhanDai.fetchBaseBall("", now)!!
        assertEquals(listOf(listOf("Lee Zii Jia vs Axelsen", "19:00", "BLV Cầu", true, "", "", "Khán Đài A", at("2026-12-17T19:00"), SPORTS)),
            badminton.map(::row))
        assertEquals(listOf("Fan Zhendong vs Ma Long"), KhanDai.fetchCricket("", now)!!.map { it.title })
        assertEquals(listOf(hls("HD", "https://cdn.example/kd/hd.m3u8")), KhanDai.loadLink(badminton[0].url))
    }

    @Test
    fun xayCon() = runBlocking {
        val page = XayCon.fetchPage("", now)!!
        assertEquals(listOf(listOf("Bayern vs Dortmund", "20:45 17/12", "BLV Xây", false, img("fcb"), img("bvb"), "XayCon", at("2026-12-17T20:45"), SPORTS)),
            page.map(::row))
        assertEquals(listOf(hls("SD", "https://cdn.example/xc/sd.m3u8")), XayCon.loadLink(page[0].url))
    }

    @Test
    fun tamQuoc() = runBlocking {
        val page = TamQuoc.fetchPage("", now)!!
        // Title and logos fall back to the commentator's match; an entry without commentator is dropped.
        assertEquals(listOf(
            listOf("Inter vs Milan", "19:15", "Serie A", true, img("int"), img("mil"), "Tam Quốc", at("2026-12-17T19:15"), SPORTS),
            listOf("Real Madrid vs Barcelona", "21:00 17/12", "BLV Tam", false, img("rma"), img("bar"), "Tam Quốc", at("2026-12-17T21:00"), SPORTS)
        ), page.map(::row))
        // The blank HD source is left out.
        assertEquals(listOf(hls("FHD", "https://cdn.example/tq/fhd.m3u8"), hls("SD", "https://cdn.example/tq/sd.m3u8")),
            TamQuoc.loadLink(page[1].url))
    }

    @Test
    fun buGio() = runBlocking {
        val page = BuGio.fetchPage("", now)!!
        // Sorted by kick-off, not by the shown text ("10:00 18/12" < "19:30"); Ajax (2h01 ago) is dropped.
        assertEquals(listOf(
            listOf("Juventus vs Napoli", "19:30", "Serie A", true, img("juv"), img("nap"), "Bù Giờ", at("2026-12-17T19:30"), SPORTS),
            listOf("PSG vs Lyon", "10:00 18/12", "BLV Bù", false, img("psg"), img("oly"), "Bù Giờ", at("2026-12-18T10:00"), SPORTS)
        ), page.map(::row))
        assertEquals(listOf(hls("HD", "https://cdn.example/bg/hd.m3u8")), BuGio.loadLink(page[1].url))
    }

    @Test
    fun buGioChatFormCarriesItsOwnLpAndLid() = runBlocking {
        SettingsRepository.init(RuntimeEnvironment.getApplication())
        SettingsRepository.userName = "Khán giả"
        BuGio.sendMessage("Vào!")
        val form = LocalSites.seen.single().body as FormBody
        val fields = (0 until form.size).associate { form.name(it) to form.value(it) }
        assertEquals(listOf("1063", "3D94849", "Vào!", "0", "Khán giả"), listOf("aj", "lp", "pst", "fp", "nme").map { fields[it] })
        assertTrue(fields["lid"]!!.toInt() in 50000..60000)
    }
}
