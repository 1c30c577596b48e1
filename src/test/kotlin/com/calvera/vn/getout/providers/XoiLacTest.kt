/*
 * Tests how the Xôi Lạc provider lists matches and loads links. Its home page is read with
 * Jsoup.connect, so a JDK HttpServer on a free local port serves the saved page to fetchPage and
 * fetchTennis. loadLink instead goes through app and LocalSites. The server is stopped in finally,
 * so a failing assertion still releases the port.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.USER_AGENT
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.ZonedDateTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XoiLacTest {
    @Test
    fun listsMatchesPerSportAndLoadsEveryStreamOfAMatch() = runBlocking {
        LocalSites.install()
        // XoiLac reads its home page with Jsoup.connect, not through app: a local server gives it the page.
        val page = javaClass.getResourceAsStream("/sites/xoilacz.vip/index.html")!!.readBytes()
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers with the same saved page, whatever path the provider asks for.
        server.createContext("/") { ex ->
            ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            // Sending the exact byte length, rather than 0 for chunked, gives the client a
            // fixed-length body.
            ex.sendResponseHeaders(200, page.size.toLong())
            // Closing the response body ends the exchange.
            ex.responseBody.use { it.write(page) }
        }
        server.start()
        try {
            // Football match links are built on this base, as the expected URLs show, while the
            // tennis link keeps the site's own host.
            val base = "http://127.0.0.1:${server.address.port}"
            val zone = MainActivity.zone
            // At 20:00 the 19:30 match is live and shows only its time. The 21:00 one adds day and
            // month.
            val now = ZonedDateTime.of(2026, 3, 5, 20, 0, 0, 0, zone)
            // match fixes the provider and SPORTS mode, so each expected card lists only what
            // differs.
            fun match(title: String, path: String, home: String, away: String, time: String, league: String, live: Boolean, start: ZonedDateTime) =
                LiveSearch(title, path, home, away, null, time, league, live, PlayerMode.SPORTS, provider = "Xôi Lạc", startTime = start)

            // Sorted by start; the item without a match link is left out.
            assertEquals(listOf(
                match("Arsenal vs Chelsea", "$base/truc-tiep/arsenal-vs-chelsea-1930-ngay-05-03-2026/12345",
                    "https://cdn.xlz.one/teams/ars.png", "https://cdn.xlz.one/teams/che.png", "19:30", "Ngoại hạng Anh", true,
                    ZonedDateTime.of(2026, 3, 5, 19, 30, 0, 0, zone)),
                match("Man Utd vs Liverpool", "$base/truc-tiep/man-utd-vs-liverpool-2100-ngay-05-03-2026/12346",
                    "https://cdn.xlz.one/teams/mu.png", "https://cdn.xlz.one/teams/liv.png", "21:00 05/03", "Ngoại hạng Anh", false,
                    ZonedDateTime.of(2026, 3, 5, 21, 0, 0, 0, zone)),
            ), XoiLac.fetchPage(base, now))
            assertEquals(listOf(
                match("Sinner vs Alcaraz", "https://xoilacz.vip/truc-tiep/sinner-vs-alcaraz-1800-ngay-05-03-2026/12400",
                    "", "", "18:00", "ATP Indian Wells", true, ZonedDateTime.of(2026, 3, 5, 18, 0, 0, 0, zone)),
            ), XoiLac.fetchTennis(base, now))
        } finally {
            server.stop(0)
        }

        // One source per distinct list_stream entry, typed from the URL found in the stream page.
        val headers = mapOf("user-agent" to USER_AGENT, "referer" to "https://live.xlz.one")
        // The referer is the stream host, not the match page. Each source is named by its type and
        // its place in the list, here HLS#1 then FLV#2.
        assertEquals(listOf(
            StreamSource("HLS#1", StreamFile("https://cdn.xlz.one/hls/12345/index.m3u8?token=abc", StreamType.HLS, headers = headers)),
            StreamSource("FLV#2", StreamFile("https://cdn.xlz.one/flv/12345.flv", StreamType.FLV, headers = headers)),
        ), XoiLac.loadLink("https://xoilacz.vip/truc-tiep/arsenal-vs-chelsea-1930-ngay-05-03-2026/12345"))
        // A stream page that can't be reached while the others load gives no links, not an error.
        LocalSites.install { it.url.host == "live.xlz.one" }
        // Failing only the stream host is enough to make the whole call return null.
        assertEquals(null, XoiLac.loadLink("https://xoilacz.vip/truc-tiep/arsenal-vs-chelsea-1930-ngay-05-03-2026/12345"))
    }
}
