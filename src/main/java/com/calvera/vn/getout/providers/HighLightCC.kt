/*
 * Scrapes the video section of a fixed news site into highlight cards, and resolves each card to
 * one direct MP4 stream. fetchHighLight walks the title links and turns each link's parent block
 * into a LiveSearch through toSearchResult. loadLink later takes a card URL through getVideoUrl,
 * which follows the page's embedded player iframe to its video source. Every other category fetch,
 * every chat member and getRealMainUrl does nothing or returns null or empty, so this provider
 * only contributes highlights.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.parallelMap

import java.time.ZonedDateTime

import kotlinx.coroutines.coroutineScope

import org.jsoup.nodes.Element

object HighLightCC : LiveProvider {
    /**
     * Used both for the listing request and for resolving card and iframe links.
     */
    private const val mainUrl = "https://bongdaplus.vn"

    override suspend fun getRealMainUrl(context: Context) {}

    override val index = 23

    override val id = "HighLight #3"
    override val apiChat = ""
    override val serverChat = ""

    override val userName = ""
    override val password = ""
    override fun getMessage(message: Any): ChatMessageNew? = null
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }

    override val topicRoom: String? get() {
        return null
    }

    override suspend fun sendMessage(message: String) {
    }

    /**
     * The listing always comes from the video page under mainUrl; baseUrl and now are not read.
     * Any exception, including a network failure, is logged and the whole result becomes null
     * rather than a partial list.
     */
    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = coroutineScope{
        return@coroutineScope try {
            val url = "$mainUrl/video"
            val res = app.get(url)

            val doc = res.document
            // Each match is the title anchor, and its parent block is what toSearchResult reads,
            // so the thumbnail and time elements next to the link can be reached. Cards that share
            // a URL are reduced to the first one.
            val list = doc.select(".cat-news .media > a.title")
                .parallelMap { it.parent()?.toSearchResult() }
                .distinctBy { it!!.url }

            return@coroutineScope list
        } catch (e: Exception) {
            Log.e("DebugLog HighLightCC", "fetchPage failed", e)
            return@coroutineScope null
        }
    }
    private fun Element.toSearchResult(): LiveSearch? {
        // Finds the title link again inside the parent block; a block without one gives null.
        val titleLink = this.selectFirst("a.title")?: return null
        val img =this.selectFirst("a.thumb img")
        val name = titleLink.text().trim()

        val url = titleLink.attr("href")
        // The poster uses a non-empty src first, then data-src, and otherwise an empty string.
        val poster = img?.attr("src")?.takeIf { it.isNotEmpty() } ?: img?.attr("data-src") ?: ""
        // When a .play-btn element exists, its trimmed own text is the time, even if that text is
        // empty. Only when it is absent is the first two-digit/two-digit pair taken from the .info
        // text, so an info text holding dd/mm gives that dd/mm. No match gives an empty string.
        val time =   this.selectFirst(".play-btn")?.ownText()?.trim()?:this.selectFirst(".info")?.text()?.let { Regex("\\d{2}/\\d{2}").find(it)?.value }.orEmpty()

        return LiveSearch(name,getMovieUrl(mainUrl, url),"","",poster, time, null, false, PlayerMode.HIGHLIGHT,
            provider = id)
    }

    /**
     * Returns a list with exactly one MP4 source, or null when the player chain cannot be followed
     * or any request throws. The card page URL is sent as the referer.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>?  = coroutineScope{
        return@coroutineScope  try {
            val url = getVideoUrl(tagUrl)?: return@coroutineScope null

            val list:MutableList<StreamSource> = mutableListOf()


            list.add(
                StreamSource(
                    this@HighLightCC.id,
                    StreamFile(
                        url,
                        StreamType.MP4,
                        headers =
                            mapOf(
                                "user-agent" to
                                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                                "referer" to tagUrl,
                            ),
                    ),
                ),
            )
            return@coroutineScope list
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            return@coroutineScope null
        }


    }
    /**
     * Makes two requests. The first loads the card page, and the src of its .play-box iframe is
     * passed with mainUrl to getMovieUrl. The second loads that iframe page, and the src of its
     * first video source is returned. Returns null when the iframe or the source element is
     * missing.
     */
    suspend fun getVideoUrl(url:String):String?{
        val iframe = app.get(url).document.selectFirst(".play-box iframe")?:return null
        val iframeUrl = getMovieUrl(mainUrl,iframe.attr("src")?:return null)
        val iframePage = app.get(iframeUrl)
        val source = iframePage.document.selectFirst("video source")
        return source?.attr("src")
    }


    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }
}
