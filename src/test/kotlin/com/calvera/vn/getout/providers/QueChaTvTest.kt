/*
 * Drives the Quê Choa provider through fetchPage and then two loadLink runs: one where every
 * request gets a 404 and one against the local copies. A card url holds the commentators' JSON
 * before '@@@' and the match slug after it. loadLink reads the streams from that JSON, then looks
 * up the chat room by slug, and sets apiChat and serverChat only when the lookup succeeds. Because
 * those two fields are compared across calls, the calls must run in this order.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.lagradost.nicehttp.Requests
import java.net.URLEncoder
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QueChaTvTest {
    @Test
    fun fetchPageAndLoadLinkWithAndWithoutItsChatRoom() = runBlocking {
        LocalSites.install()
        // At 20:00 the 19:30 match is live and shows only its time. The next-day 18:00 match shows
        // day and month as well.
        val now = ZonedDateTime.of(2026, 12, 17, 20, 0, 0, 0, MainActivity.zone)
        val page = QueChaTv.fetchPage("https://quechoa.live", now)!!
        // sorted by start; over 2 h past start and without commentators are left out
        assertEquals(
            listOf(
                LiveSearch(
                    title = "Hà Nội vs Viettel", url = "", imgTeam1 = "https://img.quechoa.example/hanoi.png",
                    imgTeam2 = "https://img.quechoa.example/viettel.png", time = "19:30", blv = "BLV Quê", isLive = true,
                    playerMode = PlayerMode.SPORTS, provider = "Quê Choa",
                    startTime = ZonedDateTime.of(2026, 12, 17, 19, 30, 0, 0, MainActivity.zone)
                ),
                LiveSearch(
                    title = "Nam Định vs HAGL", url = "", imgTeam1 = "https://img.quechoa.example/namdinh.png",
                    imgTeam2 = "https://img.quechoa.example/hagl.png", time = "18:00 18/12", blv = "V.League", isLive = false,
                    playerMode = PlayerMode.SPORTS, provider = "Quê Choa",
                    startTime = ZonedDateTime.of(2026, 12, 18, 18, 0, 0, 0, MainActivity.zone)
                )
            ), page.map { it.copy(url = "") }
        )
        // loadLink needs the slug after '@@@' to find the match's chat room.
        assertTrue(page[0].url.endsWith("@@@ha-noi-vs-viettel-501"))
        val streams = listOf(
            StreamSource("FullHD", StreamFile("https://live.quechoa.example/501/fhd.m3u8", StreamType.HLS)),
            StreamSource("HD", StreamFile("https://live.quechoa.example/501/hd.m3u8", StreamType.HLS))
        )

        // room lookup fails: the streams still come from the card, the chat stays where it was
        val (apiChat, serverChat) = QueChaTv.apiChat to QueChaTv.serverChat
        // Every request, whatever its host, gets a 404 with an empty body. The room lookup fails,
        // but the streams are already in the card url and need no network.
        app = Requests(OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(404).message("Not Found")
                .body(ByteArray(0).toResponseBody()).build()
        }.build())
        assertEquals(streams, QueChaTv.loadLink(page[0].url))
        // A failed lookup leaves both chat fields as they were before the call; it does not clear
        // them.
        assertEquals(apiChat to serverChat, QueChaTv.apiChat to QueChaTv.serverChat)

        LocalSites.install()
        assertEquals(streams, QueChaTv.loadLink(page[0].url))
        // The room id from the lookup, room-501, goes into both the websocket address and the tRPC
        // batch input below.
        assertEquals("wss://chat1.quechoa.live/websocket?roomId=room-501&userId=guest", QueChaTv.serverChat)
        // A tRPC batch of two calls for the same room, keyed 0 and 1: getMessages with limit 50
        // and getPinnedMessage. The expected URL encodes it with URLEncoder.
        val input = """{"0":{"roomId":"room-501","limit":50,"direction":"forward"},"1":{"roomId":"room-501"}}"""
        assertEquals(
            "https://chat1.quechoa.live/api/trpc/chat.getMessages,chat.getPinnedMessage?batch=1&input=" +
                URLEncoder.encode(input, "UTF-8"), QueChaTv.apiChat
        )
        // single() requires that this loadLink made exactly one recorded request, the room lookup.
        // Its input names the slug with a 'match-' prefix: match-ha-noi-vs-viettel-501.
        assertEquals("match-ha-noi-vs-viettel-501", LocalSites.seen.single().url.queryParameter("input")!!
            .let { Regex("\"slug\":\"([^\"]+)\"").find(it)!!.groupValues[1] })

        // A first commentator without streams gives way to the next one that has them.
        val hd = """{"label":"HD","url":"https://live.quechoa.example/501/hd.m3u8"}"""
        // The card JSON is an array of commentators. The first has an empty streamUrls list, so
        // only the second one's HD entry is returned.
        assertEquals(listOf(streams[1]), QueChaTv.loadLink("""[{"account":{"streamUrls":[]}},{"account":{"streamUrls":[$hd]}}]@@@ha-noi-vs-viettel-501"""))
    }
}
