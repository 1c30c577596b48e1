/*
 * Runs the S8 provider through fetchPage, loadLink and getOldMessage against the local site. A
 * card url is the base, the match id and the stream key. loadLink builds FLV and HLS pull
 * addresses from that key and uses the card url as referer. getOldMessage then asks for the
 * history of channel 'chat:' plus that key, so it relies on loadLink having run first.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class S8TVTest {
    @Test
    fun fetchPageLoadLinkAndChatHistoryFromLocalSite() = runBlocking {
        LocalSites.install()
        val base = "https://s8live.vip"
        // At 20:00 both the 19:30 and 19:45 matches have started. Only the one marked live gets
        // isLive and the bare time; the other shows day and month.
        val now = ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, MainActivity.zone)
        val page = S8TV.fetchPage(base, now)!!
        // started but not marked "truc_tiep" is not live; missing avatar or over 2 h past start: left out
        assertEquals(
            listOf(
                LiveSearch(
                    title = "Hà Nội vs Viettel", url = "$base/7001/s8key7001", imgTeam1 = "$base/api/assets/hanoi.png",
                    imgTeam2 = "$base/api/assets/viettel.png", time = "19:30", blv = "BLV S8", isLive = true,
                    playerMode = PlayerMode.SPORTS, provider = "S8",
                    startTime = ZonedDateTime.of(2026, 12, 17, 19, 30, 0, 0, MainActivity.zone)
                ),
                LiveSearch(
                    title = "Arsenal vs Chelsea", url = "$base/7002/null", imgTeam1 = "$base/api/assets/ars.png",
                    imgTeam2 = "$base/api/assets/che.png", time = "19:45 17/12", blv = "Premier League", isLive = false,
                    playerMode = PlayerMode.SPORTS, provider = "S8",
                    startTime = ZonedDateTime.of(2026, 12, 17, 19, 45, 0, 0, MainActivity.zone)
                )
            ), page
        )
        // The referer is the match's own card url, so the headers differ from match to match.
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "referer" to page[0].url
        )
        assertEquals(
            listOf(
                StreamSource("FLV", StreamFile("https://pull.s8cdn.example/live/s8key7001.flv", StreamType.FLV, headers = headers)),
                StreamSource("HLS", StreamFile("https://pull.s8cdn.example/live/s8key7001.m3u8", StreamType.HLS, headers = headers))
            ), S8TV.loadLink(page[0].url)
        )

        // Cleared so that single() below sees only the request made by getOldMessage.
        LocalSites.seen.clear()
        // links and gif avatars are dropped from the history of the loaded match's channel
        assertEquals(
            listOf(
                ChatMessageNew("Vào rồi!", "An", "https://img.s8.example/an.png", 1797511000000, "41"),
                ChatMessageNew("Hay quá", "Bình", "", 1797511060000, "43")
            ), S8TV.getOldMessage()
        )
        // getOldMessage makes exactly one request, which carries a body, to the history API, with
        // the loaded card's url as referer.
        val post = LocalSites.seen.single()
        assertEquals("$base/api/chat/history", post.url.toString())
        assertEquals(page[0].url, post.header("referer"))
        // Both sides are parsed into JSON trees, so key order and spacing don't matter. The limit
        // of 20 caps the history asked for.
        assertEquals(
            mapper.readTree("""{"channel":"chat:s8key7001","limit":20}"""),
            mapper.readTree(Buffer().also { post.body!!.writeTo(it) }.readUtf8())
        )
    }
}
