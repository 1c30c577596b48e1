/*
 * Checks the Bia Ôm provider against local copies of its site: fetchPage at 20:00 keeps only the
 * exclusive live section, and loadLink turns a match page into an FLV and an HLS source and points
 * serverChat at that match's chat room.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.USER_AGENT
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BiaOmTest {
    @Test
    fun listsTheExclusiveLiveSectionAndLoadsItsFlvAndHlsStreams() = runBlocking {
        // Installed before any provider call, so its requests are answered from local copies.
        LocalSites.install()
        val zone = MainActivity.zone
        val base = "https://biaomtv.pro"
        // The trailing 77 reappears in the stream file names and in the chat room path.
        val live = "$base/live/man-utd-vs-liverpool-1930-ngay-17-12-2026-77"

        // Only the exclusive section counts; a match over 2 h old and one with a single logo are dropped.
        assertEquals(listOf(
            LiveSearch("Man Utd vs Liverpool", live, "https://cdn.biaomtv.pro/teams/mu.png", "https://cdn.biaomtv.pro/teams/liv.png",
                null, "19:30", "LIVE", true, PlayerMode.SPORTS, provider = "Bia Ôm", startTime = ZonedDateTime.of(2026, 12, 17, 19, 30, 0, 0, zone)),
            LiveSearch("PSG vs Inter", "$base/live/psg-vs-inter-2300-ngay-17-12-2026-81", "https://cdn.biaomtv.pro/teams/psg.png",
                "https://cdn.biaomtv.pro/teams/int.png", null, "23:00 17/12", null, false, PlayerMode.SPORTS, provider = "Bia Ôm",
                startTime = ZonedDateTime.of(2026, 12, 17, 23, 0, 0, 0, zone)),
        ), BiaOm.fetchPage(base, ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, zone)))

        // Each stream is requested with the match page itself as its referer.
        val headers = mapOf("user-agent" to USER_AGENT, "referer" to live)
        assertEquals(listOf(
            StreamSource("FLV", StreamFile("https://pull.biaom.live/live/77_hd.flv", StreamType.FLV, headers = headers)),
            StreamSource("HLS", StreamFile("https://pull.biaom.live/live/77_hd.m3u8", StreamType.HLS, headers = headers)),
        ), BiaOm.loadLink(live))
        // The chat socket follows the room of the loaded match.
        assertEquals("wss://api.biaomtv.pro/chat/rooms/77/socket?tenant_id=m5_biaomtv_prod", BiaOm.serverChat)
    }
}
