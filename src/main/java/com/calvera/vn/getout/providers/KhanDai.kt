/*
 * Implements a LiveProvider that lists fixtures from one JSON endpoint, turns commentator data
 * into stream sources and reads a cbox chat room. fetchPage is the only method that downloads
 * fixtures. It stores the parsed response in respCache, and every other sport fetcher only filters
 * that cached response by sport slug, so those fetchers return an empty list until fetchPage has
 * succeeded once. loadLink parses the commentator JSON it is given, returns HLS sources and
 * records a chat key in cacheKeyId. getOldMessage then uses that key to build the chat box URL,
 * refresh serverChat and parse the messages already posted, while getMessage handles single
 * incoming socket payloads.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log

import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.app
import com.calvera.vn.getout.followRedirects
import com.calvera.vn.getout.mapper
import com.calvera.vn.getout.fragment.ChatMessageNew

import java.time.ZonedDateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object KhanDai : LiveProvider {
    override val id = "Khán Đài A"
    override val index = 17
    private const val lsLink = "https://sv.khandai-a.xyz/api/v1/external/fixtures/unfinished"
    private const val apiUrl = "https://khandaia.pro"
    private const val github = "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/khandai"
    /**
     * Last parsed fixtures response, written only by fetchPage and never cleared, so a later
     * failed fetchPage leaves the older data in place for the other fetchers.
     */
    private var respCache: XayConMatch? = null
    /**
     * Default chat box URL and the fallback result of getApiChat; nothing here reassigns it.
     */
    override var apiChat = "https://www5.cbox.ws/box/?boxid=963161&boxtag=LUDzOT"
    /**
     * Overwritten by getOldMessage with the socket address read from the chat page's config
     * script.
     */
    override var serverChat: String = "wss://flr-eu3.cbox.ws:4431/?pool=5-963161-0"
    /**
     * Chat key written by loadLink and read by getOldMessage, so the chat that loads depends on
     * the most recent loadLink call.
     */
    var cacheKeyId: String? = null
    override val userName: String = ""
    override val password: String = ""
    override suspend fun getRealMainUrl(context: Context) {}

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        // Runs on Dispatchers.IO; any network or Jackson failure is logged and becomes null, which
        // returns null from fetchPage before respCache is touched.
        val resp = withContext(Dispatchers.IO) {
            try {
                app.get(
                    lsLink,
                    mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36")
                ).body.byteStream().use {
                    mapper.readValue(it, object : TypeReference<XayConMatch>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${XayConMatch::class.java}", e)
                null
            }
        } ?: return null
        // Cached before filtering so the other sport fetchers reuse this single download.
        respCache = resp
        // Only the first 20 items are kept, and this cut happens before the slug filter: with 25
        // items where only item 22 has slug "bong-da", the result is empty. Items that
        // fetchResultXC maps to null are dropped, and the rest are ordered by startTime.
        return resp.data
            ?.take(20)
            ?.mapNotNull { item ->
                if (item.sport?.slug != "bong-da") return@mapNotNull null
                // Of the fetchers here, only this one passes true as the fourth argument of
                // fetchResultXC.
                fetchResultXC(id, item, now, true)
            }
            ?.sortedBy { it.startTime }
    }
    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            // An empty list means fetchPage has not stored a response yet, while null means
            // mapping threw; the same split holds for every sport fetcher below.
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "tennis") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchTennis failed: ${e.message}")
            return null
        }
    }

    /**
     * Same cache-and-filter steps as fetchTennis, keyed on the slug "billiards".
     */
    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "billiards") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchBilliards failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "bong-ro") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchBasketBall failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "cau-long") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchBaseBall failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "bong-chuyen") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchVolleyBall failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "bong-ban") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchCricket failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)

                ?.mapNotNull { item ->
                    if (item.sport?.slug != "boxing") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchBoxing failed: ${e.message}")
            return null
        }
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        try {
            val cache = respCache ?: return emptyList()
            return cache.data
                ?.take(20)
                ?.mapNotNull { item ->
                    if (item.sport?.slug != "dua-xe") return@mapNotNull null
                    fetchResultXC(id, item, now)
                }
                ?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "fetchMoto failed: ${e.message}")
            return null
        }
    }

    /**
     * No highlight list is offered; callers always get null.
     */
    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    /**
     * tagUrl carries JSON text rather than a URL, and it is parsed as a list of
     * FixtureCommentators.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val commentators = tagUrl?.let {
                try {
                    mapper.readValue(it, object : TypeReference<List<FixtureCommentators>>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                    null
                }
            } ?: return@coroutineScope null
            // Taken from the first commentator even when that one has no streams; a null key later
            // makes getApiChat return apiChat unchanged.
            cacheKeyId = (commentators.firstOrNull()?.commentator?.chatChannelKeyId)
            // If no commentator has streams, flatMap gathers only empty lists and the result is an
            // empty list, not null.
            commentators.flatMap { item ->
                val streams = item.commentator?.streams
                if (!streams.isNullOrEmpty()) {
                    // The streams of the first commentator that has any are returned directly
                    return@coroutineScope streams.mapNotNull { stream ->
                        if (stream.name != null && stream.sourceUrl != null) {
                            // Entries missing a name or sourceUrl are skipped, and every kept
                            // entry is typed as HLS.
                            StreamSource(
                                stream.name!!,
                                StreamFile(
                                    stream.sourceUrl!!,
                                    StreamType.HLS
                                )
                            )
                        } else null
                    }
                } else emptyList<StreamSource>()
            }

        } catch (e: Exception) {
            Log.e("HoiQuan loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    /**
     * Builds the chat box URL with tid and tkey taken from the key; every failure path, whether a
     * thrown exception or a missing link or regex match, yields the bare apiChat.
     */
    private suspend fun getApiChat(key: String?): String {
        try {
            if (key == null) return apiChat
            // Destructuring needs at least two parts, so a key without "-" throws and falls back
            // to apiChat. With limit = 2, "12-a-b" gives tid "12" and tkey "a-b".
            val (tid, tkey) = key.split("-", limit = 2)
            val response = app.get(apiChat)
            // An "errbar" element on the page, or a non-200 code, counts as the box being offline.
            val offline = response.document.selectFirst("div.errbar") != null
            var boxUrl = ""
            // When the chat box is unavailable, look up the current box link through the site listed on GitHub
            if (offline || response.code != 200) {
                val url = getLinkGithub(github)
                // Picks the first link on the looked-up page whose href starts with the site
                // prefix and whose trimmed text is exactly "Xem Ngay".
                val redirect = app.get(url)
                    .document.select("a[href^=https://khandaia]")
                    .firstOrNull { it.text().trim() == "Xem Ngay" }
                    ?.attr("href") ?: return apiChat
                // Resolves the link's final address and appends a fixed script path; the first box
                // URL that the regex finds in that script becomes boxUrl.
                val finalUrl = followRedirects(redirect) + "/assets/page-CEpHAMPH.js"
                boxUrl = app.get(finalUrl).text
                    .let {
                        Regex("""https://www5\.cbox\.ws/box/\?boxid=\d+&boxtag=[A-Za-z0-9]+""")
                            .find(it)?.value
                    } ?: return apiChat

            } else boxUrl = apiChat
            // For example, key "12-ab" with box URL B gives "B&tid=12&tkey=ab". A box URL found
            // through the fallback is not stored in apiChat, so each call repeats the lookup while
            // the box stays offline.
            return "$boxUrl&tid=$tid&tkey=$tkey"
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "getApiChat error: ${e.message}")
        }
        return apiChat
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val api = getApiChat(cacheKeyId)
            val doc = app.get(
                api
            ).document

            // Falls back to an empty string when no script contains "var config", so both values
            // below take their defaults.
            val keyScript = doc.select("script")
                .firstOrNull { it.data().contains("var config") }?.data().orEmpty()
            val serverKey = extractValueBlv(keyScript, "flrqs")
                ?: "?pool=5-963161-0"
            val wsServer = extractValueBlv(keyScript, "wsuri_https")
                ?: "wss://flr-eu3.cbox.ws:4431/"
            // With both defaults this equals the initial serverChat value, so a page without
            // config leaves the socket address as it was.
            serverChat = wsServer + serverKey
            // Messages are parsed from the same document that supplied the socket settings.
            return getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog Khán Đài A", "getOldMessage error: ${e.message}")
        }
        return null
    }

    override suspend fun sendMessage(message: String) {
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // Payloads that are not strings are ignored and give null.
        val raw = message as? String ?: return null
        return parseMessageCBox(raw)
    }

    override val topicRoom: String? get() {
        return null
    }
}
