/*
 * Supplies football highlight videos from a video news site as a live provider: every live-sport
 * fetch returns null, and the chat members do nothing. fetchHighLight loads two listing pages at
 * the same time, the main highlight page and a paged ajax box. It turns each article card into a
 * LiveSearch with toSearchResult and keeps the first entry for each URL. loadLink fetches one
 * highlight page, extracts a stream URL from it, and wraps that URL as a single HLS source.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.parallelMap
import java.time.ZonedDateTime
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.jsoup.nodes.Element

object HighLight24 : LiveProvider {
    override val id = "HighLight 24h"
    override val index = 21
    override val apiChat: String = ""
    override val serverChat: String = ""
    override val userName: String = ""
    override val password: String = ""

    override suspend fun getRealMainUrl(context: Context) = Unit

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? {
        return coroutineScope {
            try {
                // The site's domain is sent as the referer on the page request and again on the
                // stream request, so the player fetches the stream with the same user-agent and
                // referer as the page.
                val mainDomain = tagUrl.getDomain()
                val header = mapOf(
                    "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                    "referer" to mainDomain,
                )
                val doc = app.get(tagUrl, headers = header)
                val url = extractAnyStreamUrl(doc.document)
                val m3U8 = StreamFile(
                    url,
                    StreamType.HLS,
                    headers = mapOf(
                        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                        "referer" to mainDomain,
                    )
                )
                // The result is always a one-entry list labelled "HLS", and the stream is typed as
                // HLS whatever format the extracted URL has.
                mutableListOf(StreamSource("HLS", m3U8))
            } catch (e: Exception) {
                // Any exception from the request or the extraction ends in null rather than an
                // empty list.
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                null
            }
        }
    }

    override suspend fun sendMessage(message: String) = Unit
    override suspend fun getOldMessage(): MutableList<ChatMessageNew>? = null

    override val topicRoom: String? get() = null
    override fun getMessage(message: Any): ChatMessageNew? = null

    /**
     * The domain of this page is passed to every card as the base for its movie URL.
     */
    private const val highUrl = "https://www.24h.com.vn/video-highlight-c953.html"
    /**
     * This URL, a path and the template query together form the second listing request.
     */
    private const val moreUrl = "https://24h.24hstatic.com/ajax/box_template_tin_noi_bat/index"
    private const val template = "v_is_ajax=1&v_device_global=pc&v_max_row=10&fk_listing_template=722&v_type_box_template=tin_noi_bat"

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            // The scope lets both requests run at once. If either one throws, the other is
            // cancelled and the catch returns null for the whole listing.
            coroutineScope {
                val domain = highUrl.getDomain()
                val moreValue = async {
                    val doc = app.get("$moreUrl/953/2/10/0/3/0/0/0?$template").document
                    doc.select("article.cate-24h-foot-home-latest-list__box")
                        .parallelMap { p -> p.toSearchResult(domain) }
                }

                val highValue = async {
                    val doc = app.get(highUrl).document
                    doc.select("article.cate-24h-foot-home-latest-list__box")
                        .parallelMap { p -> p.toSearchResult(domain) }
                }
                // Awaiting the main page first puts its cards ahead of the ajax cards, so the main
                // page's entry wins when both pages have the same URL.
                val news = highValue.await()
                val more = moreValue.await()
                val combined = news + more
                val seen = HashSet<String>()
                val unique = ArrayList<LiveSearch>()
                for (item in combined) {
                    // HashSet.add returns false for a URL already seen. For example, cards A, B
                    // from the main page and B, C from the ajax box give A, B, C.
                    if (seen.add(item.url)) {
                        unique.add(item)
                    }
                }
                unique
            }
        } catch (e: Exception) {
            Log.e("DebugLog HighLight24", "fetchPage failed", e)
            null
        }
    }

    /**
     * Returns null when the card has no title link, when its href lacks "video-bong-da", or when
     * it has no figure image.
     */
    private fun Element.toSearchResult(mainUrl: String): LiveSearch? {
        val linkEl = selectFirst("p.cate-24h-foot-home-latest-list__name > a") ?: return null
        // A leading "Video bóng đá" and the whitespace after it are stripped, ignoring case.
        val fullTitle = linkEl.text()
            .trim()
            .replace(Regex("^Video bóng đá\\s*", RegexOption.IGNORE_CASE), "")
            .trim()
        val href = linkEl.attr("href")
        if (!href.contains("video-bong-da"))
            return null
        // For "Team A 2-1 Team B (League)", the title becomes "Team A 2-1 Team B" and the subtitle
        // "League". A title that does not end in parentheses stays whole, with an empty subtitle.
        val match = Regex("""^(.*?)\s*\((.*?)\)$""").find(fullTitle)
        val title = match?.groupValues?.get(1)?.trim() ?: fullTitle
        val subTitle = match?.groupValues?.get(2)?.trim() ?: ""
        // poster
        val imageEl = selectFirst("figure img")
            ?: return null
        // The data-original attribute is used first, and src is used only when it is blank.
        val posterPath = imageEl.attr("data-original")
            .ifBlank { imageEl.attr("src") }

        val movieUrl = getMovieUrl(mainUrl, href)
        // Each result is tagged with this provider's id and HIGHLIGHT player mode.
        return LiveSearch(
            title, movieUrl, "", "", posterPath, subTitle, playerMode = PlayerMode.HIGHLIGHT,
            provider = id
        )
    }

}
