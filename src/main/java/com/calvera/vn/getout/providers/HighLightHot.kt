/*
 * Supplies only highlight videos. Chat members are empty or do nothing, and every other sport
 * fetcher returns null. fetchHighLight downloads one ranked page from apiUrl, parses it as JsonHot
 * and turns each usable item into a LiveSearch whose url is the item id. loadLink takes that id,
 * appends it to matchApi, parses the reply as DataHot and returns one MP4 source carrying the same
 * user-agent header. Both paths log failures and return null, so callers never receive an
 * exception.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object HighLightHot : LiveProvider {


    /**
     * Also stamped as provider on each LiveSearch and used as the source name in loadLink.
     */
    override val id = "HighLight #2"

    override val index = 22

    /**
     * Requests page 1 of 20 items sorted by view count descending, so one call yields at most 20
     * highlights.
     */
    private const val apiUrl =
        "https://demnaylive.club/live/api/article/v2/list?type=50&pageNum=1&pageSize=20&sort=viewCount,desc"
    /**
     * loadLink calls this base followed by "/" and the item id.
     */
    private const val matchApi = "https://demnaylive.club/live/api/article/v2/info"

    /**
     * All chat values are empty, and the chat methods below return null or do nothing.
     */
    override val apiChat: String = ""
    override val serverChat: String = ""
    override val userName: String = ""
    override val password: String = ""

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        return null
    }

    override val topicRoom: String? get() {
        return null
    }

    override suspend fun sendMessage(message: String) {

    }

    override suspend fun getRealMainUrl(context: Context) {}


    /**
     * This and the other sport fetchers ignore baseUrl and now and always return null.
     */
    override suspend fun fetchCricket(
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

    override suspend fun fetchVolleyBall(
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

    override suspend fun fetchBasketBall(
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

    override suspend fun fetchBoxing(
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

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    /**
     * baseUrl and now are ignored, and the list always comes from apiUrl.
     */
    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        try {
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
            )

            // The request and parsing run on the IO dispatcher. The inner catch turns any request
            // or parse error into null, which the next check returns as null.
            val res: JsonHot? = withContext(Dispatchers.IO) {
                try {

                    val resp =
                        app.get(
                            apiUrl, headers =
                                headers
                        )
                    // use closes the stream after parsing, even when readValue throws.
                    resp.body.byteStream().use { stream ->
                        mapper.readValue(
                            stream, object : TypeReference<JsonHot>() {})
                    }
                } catch (e: Exception) {
                    Log.e("getJson JSON_DEBUG", "Error parsing ${JsonHot::class.java}", e)
                    null
                }

            }

            res ?: return@coroutineScope null

            // A missing data or list also gives null, not an empty list. Items lacking id or title
            // are dropped. For example, id 123 becomes url "123", which loadLink later resolves,
            // and isLive is always true.
            res.data?.list?.mapNotNull { item ->
                if (item.id != null && item.title != null) {
                    // The time text prefers the formatted duration, then seoTitle, then an empty
                    // string.
                    LiveSearch(
                        title = item.title!!,
                        url = item.id!!.toString().trim(),
                        imgTeam1 = "",
                        imgTeam2 = "",
                        poster = item.coverImg,
                        isLive = true,
                        playerMode = PlayerMode.HIGHLIGHT,
                        provider = id,
                        time = item.duration?.toMinuteSecond()
                            ?: item.seoTitle
                            ?: ""
                    )
                } else null
            }

        } catch (e: Exception) {
            Log.e("DebugLog HighLightHot", "fetchPage failed", e)
            null
        }
    }


    override suspend fun loadLink(
        tagUrl: String
    ): MutableList<StreamSource>? =
        coroutineScope {
            try {

                val headers = mapOf(
                    "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
                )
                // This request is sent without headers. The user-agent map only travels with the
                // StreamFile below.
                val detail: DataHot? =
                    app.get(
                        "$matchApi/$tagUrl"
                    ).text.let {
                        try {
                            mapper.readValue(it, object : TypeReference<DataHot>() {})
                        } catch (e: Exception) {
                            Log.e("JSON_DEBUG", "Error parsing ${DataHot::class.java}", e)
                            null
                        }
                    }

                // If detail, its data or mediaUrl is missing, the result is null rather than an
                // empty list.
                val mediaUrl = detail?.data?.mediaUrl ?: return@coroutineScope null
                // The result always holds exactly one MP4 source.
                return@coroutineScope listOf(
                    StreamSource(
                        this@HighLightHot.id,
                        StreamFile(
                            mediaUrl,
                            StreamType.MP4,
                            headers = headers
                        ),
                    ),
                ).filterNotNull().toMutableList()


            } catch (e: Exception) {
                // Any failure is logged with the tagUrl and returns null.
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                null
            }
        }

}
