/*
 * Fetches one fixtures list from a remote JSON endpoint and turns it into per-sport listings, a
 * set of HLS stream sources, and chat messages. fetchPage downloads and parses the fixtures,
 * stores them in respCache, and returns the football entries. Every other sport method with a body
 * reads only respCache and filters it by sport slug, so fetchPage has to succeed first. Until then
 * those methods return an empty list. loadLink parses a JSON string of commentators into stream
 * sources, and the chat methods hand cbox text or HTML to parseMessageCBox and getAllMessage.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object ThinDinh : LiveProvider {
    override val id = "Thiên Định"
    private val url1 = "https://thiendinh4.tv"
    private val github: String = "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/thiendinh"
    private val lsLink = "https://sv.thiendinhtv.xyz/api/v1/external/fixtures/unfinished"
    override val apiChat = "https://www5.cbox.ws/box/?boxid=BOX_ID&boxtag=BOX_TAG"
    override val serverChat = "wss://flr-eu3.cbox.ws:4431/?pool=5-BOX_ID-0"
    override val userName: String = ""
    override val password: String = ""
    override val topicRoom: String? = null
    override val index: Int = 16
    /**
     * Only fetchPage writes this, and only after a successful parse. Every sport-specific fetch
     * reads it, so each of them sees the same snapshot until the next successful fetchPage.
     */
    private var respCache: XayConMatch? = null

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        val header = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )

        // The request and the Jackson parse run on the IO dispatcher. Any exception from either is
        // logged and becomes null, so fetchPage returns null instead of throwing.
        val resp = withContext(Dispatchers.IO) {
            try {
                app.get(lsLink, headers = header).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<XayConMatch>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${XayConMatch::class.java}", e)
                null
            }
        }
        // The cache is replaced only after a non-null parse, so a failed refresh leaves the
        // earlier fixtures in place for the other sport methods.
        if (resp == null) return null
        respCache = resp
        // take(20) runs before the slug filter. If the first 20 fixtures are all "bong-ro", this
        // returns an empty list even when fixture 21 is "bong-da". A null data field gives null.
        // Unlike the other sport methods, this one passes true as the fourth argument to
        // fetchResultXC.
        return resp.data?.take(20)?.mapNotNull { match ->
            if (match.sport?.slug == "bong-da")
                fetchResultXC(id, match, now, true)
            else
                null
        }?.sortedBy { it.startTime }
    }

    /**
     * tagUrl has a non-null type, so the let block always runs. A JSON parse failure is logged and
     * returns null from the whole coroutineScope.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val commentators = tagUrl?.let { json ->
                try {
                    mapper.readValue(json, object : TypeReference<List<FixtureCommentators>>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                    null
                }
            } ?: return@coroutineScope null

            // The first fixture whose commentator has a non-empty streams list returns at once.
            // If no fixture has one, the result is an empty list.
            commentators.flatMap { fixture ->
                val streams = fixture.commentator?.streams?.takeIf { it.isNotEmpty() } ?: return@flatMap emptyList<StreamSource>()
                // The first commentator with streams decides the result
                return@coroutineScope streams.mapNotNull { stream ->
                    val name = stream.name ?: return@mapNotNull null
                    // Streams with no name or no sourceUrl are dropped, and every stream kept is
                    // labelled HLS.
                    val sourceUrl = stream.sourceUrl ?: return@mapNotNull null
                    StreamSource(name, StreamFile(sourceUrl, StreamType.HLS))
                }
            }
        } catch (e: Exception) {
            Log.e("HoiQuan loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    /**
     * Any message that is not a String gives null without being parsed.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return parseMessageCBox(message as? String ?: return null)
    }

    /**
     * Loads the cbox page at apiChat as an HTML document and lets getAllMessage pull the history
     * out of it. Only the exception message is logged, and the result is null.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            val doc = app.get(apiChat).document
            getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog BunCha", "getOldMessage error: ${e.message}")
            null
        }
    }

    override suspend fun sendMessage(message: String) {}

    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null


    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // An empty cache gives an empty list rather than null, which keeps "nothing fetched
            // yet" apart from a failure, which is logged and gives null. This method keeps
            // "bong-ro" entries from the same first 20 fixtures that fetchPage used.
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "bong-ro")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchBasketBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same pattern as fetchBasketBall over the cached first 20 fixtures, keeping only slug
            // "cau-long".
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "cau-long")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchBaseBall failed: ${e.message}")
            null
        }
    }


    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same cached first-20 window, keeping only slug "bong-chuyen". The result is ordered
            // by startTime.
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "bong-chuyen")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchVolleyBall failed: ${e.message}")
            null
        }
    }


    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same cached first-20 window, keeping only slug "bong-ban". With no cache yet, the
            // result is an empty list.
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "bong-ban")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchCricket failed: ${e.message}")
            null
        }
    }


    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBoxing(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same cached first-20 window, keeping only slug "boxing". Fixtures whose sport or
            // slug is null never match.
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "boxing")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchBoxing failed: ${e.message}")
            null
        }
    }


    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same cached first-20 window, keeping only slug "tennis".
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "tennis")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchTennis failed: ${e.message}")
            null
        }
    }



    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            // Same cached first-20 window, keeping only slug "billiards". Exceptions are logged
            // with their message and give null.
            val cache = respCache ?: return emptyList()
            cache.data?.take(20)?.mapNotNull { match ->
                if (match.sport?.slug == "billiards")
                    fetchResultXC(id, match, now)
                else null
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ThinDinh", "fetchBilliards failed: ${e.message}")
            null
        }
    }

    override suspend fun getRealMainUrl(context: Context) {

    }
}
