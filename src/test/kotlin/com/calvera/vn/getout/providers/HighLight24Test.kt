/*
 * Tests the 24h highlight provider. fetchHighLight turns the site's pages into HIGHLIGHT cards,
 * and loadLink turns a clip page into one HLS source that carries the app's user agent and the
 * site as referer. The second test replaces the global app with a client whose only interceptor
 * throws, showing that a connection failure comes back as null.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.USER_AGENT
import com.calvera.vn.getout.app
import com.lagradost.nicehttp.Requests
import java.net.ConnectException
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HighLight24Test {
    @Test
    fun listsFootballHighlightsOfBothPagesAndLoadsTheVideo() = runBlocking {
        LocalSites.install()
        val site = "https://www.24h.com.vn"
        // Each clip URL sits under /bong-da/. The two team-image slots stay empty, and the poster
        // and subtitle fill the next two.
        fun clip(title: String, path: String, poster: String, subTitle: String) =
            LiveSearch(title, "$site/bong-da/$path", "", "", poster, subTitle, playerMode = PlayerMode.HIGHLIGHT, provider = "HighLight 24h")

        // Non-football videos are dropped and a clip on both pages keeps its highlight-page entry.
        assertEquals(listOf(
            clip("Arsenal 2-1 Chelsea", "video-bong-da-arsenal-chelsea-c48a1.html", "https://cdn.24h.com.vn/upload/ars-che.jpg", "Vòng 28 Ngoại hạng Anh"),
            clip("MU hòa Liverpool", "video-bong-da-mu-liverpool-c48a2.html", "https://cdn.24h.com.vn/upload/mu-liv.jpg", ""),
        ), HighLight24.fetchHighLight("", ZonedDateTime.now()))

        assertEquals(listOf(
            StreamSource("HLS", StreamFile("https://cdn.24h.com.vn/upload/1-2026/videoclip/ars-che/playlist.m3u8", StreamType.HLS,
                headers = mapOf("user-agent" to USER_AGENT, "referer" to site))),
        ), HighLight24.loadLink("$site/bong-da/video-bong-da-arsenal-chelsea-c48a1.html"))
    }

    @Test
    fun unreachableSiteGivesNullInsteadOfThrowing() = runBlocking {
        // ConnectException is thrown before any request leaves. app is a shared global and stays
        // replaced after this test ends.
        app = Requests(OkHttpClient.Builder().addInterceptor { throw ConnectException("Failed to connect") }.build())
        assertNull(HighLight24.fetchHighLight("", ZonedDateTime.now()))
    }
}
