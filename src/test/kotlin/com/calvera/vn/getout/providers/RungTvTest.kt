/*
 * Checks the Rung provider against local pages. fetchPage yields LiveSearch cards whose URLs are
 * page paths under the given base. loadLink reads a card's page into HLS sources that carry a
 * desktop browser user agent and RungTv.apiLink as referer. Start times are read whether the
 * source gives epoch milliseconds or seconds.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RungTvTest {
    @Test
    fun fetchPageAndLoadLinkFromLocalPages() = runBlocking {
        LocalSites.install()
        val base = "https://rungtv1.live"
        // At 20:00 the 19:30 card is live and shows only its time, while the 21:00 one is upcoming
        // and adds day and month. A match that started more than two hours earlier is dropped.
        val now = ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, MainActivity.zone)
        // Cards are compared with their URLs kept, since each URL is just the base plus slug and
        // id.
        val page = RungTv.fetchPage(base, now)!!
        // epoch millis and seconds both read; the match that kicked off over 2 h ago is dropped
        assertEquals(
            listOf(
                LiveSearch(
                    title = "Hà Nội vs Viettel", url = "$base/ha-noi-vs-viettel-355653.html",
                    imgTeam1 = "https://img.rung90.example/hanoi.png", imgTeam2 = "https://img.rung90.example/viettel.png",
                    time = "19:30", blv = "BLV Rung", isLive = true, playerMode = PlayerMode.SPORTS, provider = "Rung90",
                    startTime = ZonedDateTime.of(2026, 12, 17, 19, 30, 0, 0, MainActivity.zone)
                ),
                LiveSearch(
                    title = "Nam Định vs HAGL", url = "$base/nam-dinh-vs-hagl-355660.html",
                    imgTeam1 = "https://img.rung90.example/namdinh.png", imgTeam2 = "",
                    time = "21:00 17/12", blv = "V.League", isLive = false, playerMode = PlayerMode.SPORTS, provider = "Rung90",
                    startTime = ZonedDateTime.of(2026, 12, 17, 21, 0, 0, 0, MainActivity.zone)
                )
            ), page
        )
        // The referer is the provider's apiLink rather than the match page, so it is read from
        // RungTv instead of written out.
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "referer" to RungTv.apiLink
        )
        // blank and repeated links are skipped, the rest numbered without gaps
        assertEquals(
            listOf(
                StreamSource("HLS-1", StreamFile("https://bl.team4pro.site/355653/hd.m3u8", StreamType.HLS, headers = headers)),
                StreamSource("HLS-2", StreamFile("https://bl.team4pro.site/355653/sd.m3u8", StreamType.HLS, headers = headers))
            ), RungTv.loadLink(page[0].url)
        )
    }
}
