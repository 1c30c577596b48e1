package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.USER_AGENT
import java.time.Instant
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BTVTest {
    @Test
    fun followsTheRefreshListsMatchesLoadsStreamsAndJoinsTheRoom() = runBlocking {
        LocalSites.install()
        val zone = MainActivity.zone
        fun at(unix: Long) = Instant.ofEpochSecond(unix).atZone(zone)
        fun link(id: String) = "https://bongtv.live/gateway-api/sp/sports/v3/anon/match/global?pageNo=1&pageSize=20&clientType=pc&matchType=1&id=$id&analysis=1"
        val started = at(1797510600)
        val upcoming = at(1797519600)

        // www.bongtv.com/match only refreshes to bongtv.live. Kept: the started match with video and the
        // upcoming one without; dropped: a started one without video and one over 2 h old.
        assertEquals(listOf(
            LiveSearch("Arsenal vs Chelsea", link("m1"), "https://img.bongtv.live/ars.png", "https://img.bongtv.live/che.png", null,
                started.format(DateTimeFormatter.ofPattern("HH:mm")), "Ngoại hạng Anh", true, PlayerMode.SPORTS, provider = "BTV", startTime = started),
            LiveSearch("Real  vs Barca", link("m2"), "https://img.bongtv.live/rm.png", "https://img.bongtv.live/fcb.png", null,
                upcoming.format(DateTimeFormatter.ofPattern("HH:mm dd/MM")), "La Liga", false, PlayerMode.SPORTS, provider = "BTV", startTime = upcoming),
        ), BTV.fetchPage("https://www.bongtv.com", at(1797512400)))
        assertEquals("wss://bongtv.live/gateway-api/ws", BTV.serverChat)

        // Videos are deduplicated and MP4 ones left out; the first record's room becomes the chat room.
        val headers = mapOf("user-agent" to USER_AGENT, "referer" to "https://bongtv.live")
        assertEquals(listOf(
            StreamSource("FLV#1", StreamFile("https://pull.bongtv.live/live/r1.flv", StreamType.FLV, headers = headers)),
            StreamSource("HLS#2", StreamFile("https://pull.bongtv.live/live/r1.m3u8", StreamType.HLS, headers = headers)),
        ), BTV.loadLink(link("m1")))
        assertEquals("r1", BTV.topicRoom)

        // Joining the chat sends the user info, the join of that room, then the ping.
        val sent = mutableListOf<String>()
        val ws = object : WebSocket {
            override fun request() = Request.Builder().url(BTV.serverChat.replace("wss://", "https://")).build()
            override fun queueSize() = 0L
            override fun send(text: String) = sent.add(text)
            override fun send(bytes: ByteString) = sent.add(bytes.utf8())
            override fun close(code: Int, reason: String?) = true
            override fun cancel() = Unit
        }
        joinRoomBTV(ws, BTV)
        assertEquals(3, sent.size)
        assertTrue(sent[1].contains("\"roomId\":\"r1\""))
        assertTrue(sent[2].contains("{\"timestamp\":"))

        // The base URL is resolved from the site address (no redirect here) and stored under the id.
        val context = RuntimeEnvironment.getApplication()
        BTV.getRealMainUrl(context)
        assertEquals("https://www.bongtv.com", MainActivity.prefsProvider(context).getString("BTV", null))
    }
}
