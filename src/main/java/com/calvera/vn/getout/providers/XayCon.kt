/*
 * Supplies football fixtures and stream links for one live-sports provider, and reads its chat
 * history. fetchPage downloads the unfinished-fixture list and stores it in respCache. It hands
 * each football entry among the first twenty to fetchResultXC and sorts what comes back by start
 * time. mapLiveSearchXC builds LiveSearch rows directly from any endpoint, storing the fixture's
 * commentators as JSON in each row. loadLink reads a JSON list in that form to build stream
 * sources. Every other sport fetcher returns null.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope

/**
 * As a singleton object, respCache is one value shared by every caller.
 */
object XayCon : LiveProvider {
    override val id: String = "XayCon"
    override val index: Int = 5
    override val userName: String = ""
    override val password: String = ""
    override val apiChat: String =  "https://www5.cbox.ws/box/?boxid=BOX_ID&boxtag=BOX_TAG"
    override val serverChat: String = "wss://flr-eu3.cbox.ws:4431/?pool=5-BOX_ID-0"
    private const val url1: String = "https://xaycon1.live"

    private var respCache: XayConMatch? = null
    private const val lsLink: String = "https://sv.xaycontv.xyz/api/v1/external/fixtures/unfinished"

    /**
     * Returns null when the request or its parsing yields nothing, otherwise the kept rows in
     * start-time order.
     */
    suspend fun mapLiveSearchXC(api: String, providerId: String, now: ZonedDateTime, skip: Boolean = false): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        )

        val xcMatches = AppUtils.getJson<XayConMatch>(api, headers = headers) ?: return null
        // The limit of twenty is applied before filtering, so the result can hold fewer than
        // twenty rows.
        return xcMatches.data?.take(20)?.mapNotNull { match ->
            val title = match.title
            val startTime = match.startTime
            // If startTime is null or parseToLocalZoned gives null, timeLocal is null and the
            // check below drops the entry.
            val timeLocal = startTime?.let { parseToLocalZoned(it) }
            // Matches that started more than two hours ago are dropped
            if (title != null && timeLocal != null && !now.isAfter(timeLocal.plusHours(2))) {
                // For example, a 20:00 kickoff seen at 21:30 is live and still listed, but seen at
                // 22:01 it is past the two-hour window and dropped.
                val isLive = now.isAfter(timeLocal)
                // Live matches show only the time, while upcoming ones also show day and month.
                val timeStr = timeLocal.format(DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM"))
                // The label falls back from the first commentator's nickname to the league name,
                // then to an empty string.
                val name = match.fixtureCommentators.firstOrNull()?.commentator?.nickname ?: match.league?.name ?: ""
                val commentatorsJson = match.fixtureCommentators.toJson()
                LiveSearch(
                    title,
                    commentatorsJson,
                    match.homeTeam?.logoUrl ?: "",
                    match.awayTeam?.logoUrl ?: "",
                    null,
                    timeStr,
                    name,
                    isLive,
                    PlayerMode.SPORTS,
                    null,
                    null,
                    providerId,
                    timeLocal
                )
            } else {
                null
            }
        }?.sortedBy { it.startTime }
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        )

        // baseUrl is not used; the fixed lsLink endpoint is always fetched, and a null response
        // ends the call with null before respCache is touched.
        val resp = AppUtils.getJson<XayConMatch>(lsLink, headers = headers) ?: return null
        respCache = resp
        return resp.data?.take(20)?.mapNotNull { match ->
            if (match.sport?.slug == "bong-da") {
                fetchResultXC(id, match, now, true)
            } else {
                null
            }
        }?.sortedBy { it.startTime }
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun getRealMainUrl(
        context: Context
    ) {

    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            // Any exception from the request or from getAllMessage is logged and turns the result
            // into null.
            val document = app.get(apiChat).document
            getAllMessage(document)
        } catch (e: Exception) {
            Log.e("DebugLog BunCha", "getOldMessage error: ${e.message}")
            null
        }
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // A message that is not a String gives null without any parsing.
        return (message as? String)?.let { parseMessageCBox(it) }
    }

    override suspend fun sendMessage(message: String) {
    }

    override val topicRoom: String? get() {
        return null
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            // Here tagUrl carries JSON text rather than an address, and a null parse result makes
            // the whole call return null.
            var commentators: List<FixtureCommentators>? = AppUtils.tryParseJson<List<FixtureCommentators>>(tagUrl)

            if (commentators == null) {
                return@coroutineScope null
            }

            // Only the streams of the first commentator that has a non-empty stream list are returned
            val listStreams = commentators.flatMap { fixture ->
                fixture.commentator?.streams?.takeIf { it.isNotEmpty() }?.let { streams ->
                    return@coroutineScope streams.mapNotNull { stream ->
                        val name = stream.name
                        val link = stream.sourceUrl
                        // Streams missing a name or a source URL are skipped, and every kept
                        // stream is marked as HLS.
                        if (name != null && link != null) {
                            StreamSource(
                                serverName = name,
                                files = StreamFile(
                                    url = link,
                                    type = StreamType.HLS
                                )
                            )
                        } else null
                    }
                } ?: emptyList<StreamSource>()
            }

            // Reached only when no commentator has streams, because the inner return ends
            // the block with the first non-empty list it finds, so this is then an empty list.
            listStreams
        } catch (e: Exception) {
            // Errors are logged together with the input text, and the caller receives null instead
            // of an exception.
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }
}
