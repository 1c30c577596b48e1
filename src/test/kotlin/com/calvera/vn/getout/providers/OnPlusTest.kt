package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LocalSites
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.lagradost.nicehttp.Requests
import kotlinx.coroutines.runBlocking
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnPlusTest {

    @Before
    fun sites() = LocalSites.install()

    private fun item(title: String, id: String, type: Int, poster: String, time: String, league: String?, section: String) =
        LiveSearch(title, "https://onplus.com.vn/video?id=$id&type=$type", "", "", poster, time, league, false,
            PlayerMode.HIGHLIGHT, provider = section)

    @Test
    fun eventsBecomeHighlightSectionsAndPlay() = runBlocking {
        // Video and "xem gì" sections are dropped, and premium events and those without a
        // picture or a duration; the order keeps the place in the API's list.
        assertEquals(
            listOf(
                LiveSection("Bóng đá", 100, listOf(item("Highlights A - B", "e1", 2, "https://img.onplus.test/a-h.jpg", "02:05", "V-League", "Bóng đá"))),
                LiveSection("Tin tức", 103, listOf(item("Đang cập nhật", "n1", 3, "https://img.onplus.test/n.jpg", "60:00", null, "Tin tức")))
            ),
            OnPlus.fetchPage()
        )
        // Playing an event: the stream of the video page's embedded data.
        assertEquals(
            listOf(StreamSource("SV#1", StreamFile("https://vod.onplus.test/e1/index.m3u8", StreamType.HLS))),
            OnPlus.loadLink("https://onplus.com.vn/video?id=e1&type=2")
        )
    }

    @Test
    fun channelEntriesResolveThroughTheirProvider() = runBlocking {
        // A channel's JSON list: each entry by its provider ("json" path, "parser" markers, "flow"
        // API naming a json request, none = the url itself), labelled by its place in the list.
        val entries = """[
            {"url": "https://tv.onplus.test/json", "provider": "json", "jsonPath": "data.src"},
            {"url": "https://tv.onplus.test/page", "provider": "parser", "startWith": "https://cdn.onplus.test/", "endWith": ".m3u8"},
            {"url": "https://tv.onplus.test/flow", "provider": "flow"},
            {"url": "https://cdn.onplus.test/d.flv"}]"""
        assertEquals(
            listOf(
                StreamSource("SV#1", StreamFile("https://cdn.onplus.test/a.m3u8", StreamType.HLS)),
                StreamSource("SV#2", StreamFile("https://cdn.onplus.test/b.m3u8", StreamType.HLS)),
                StreamSource("SV#3", StreamFile("https://cdn.onplus.test/a.m3u8", StreamType.HLS)),
                StreamSource("SV#4", StreamFile("https://cdn.onplus.test/d.flv", StreamType.FLV))
            ),
            OnPlus.loadAllLink(entries)
        )
    }

    @Test
    fun failedEventsApiFallsBackToTheHomePageBlocks() = runBlocking {
        app = Requests(app.baseClient.newBuilder().apply {
            interceptors().add(0, okhttp3.Interceptor { chain ->
                if (chain.request().url.host != "tv-web.api.vinasports.com.vn") chain.proceed(chain.request())
                else Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(500).message("Error")
                    .body("".toResponseBody()).build()
            })
        }.build())
        assertEquals(
            listOf(LiveSection("Nổi bật", 100, listOf(item("Bàn thắng đẹp", "h1", 2, "https://img.onplus.test/h.jpg", "01:30", null, "Nổi bật")))),
            OnPlus.fetchPage()
        )
    }
}
