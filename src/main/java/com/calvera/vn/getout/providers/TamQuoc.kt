/*
 * Supplies football match listings, their HLS stream links and chat access to the app through
 * LiveProvider. fetchPage downloads the hot match list, keeps each entry that has a title, both
 * team logos, a commentator and a start time, and stores that commentator as JSON in the result's
 * url. loadLink later receives that JSON as tagUrl, reads it back as CommentatorBuGio and turns
 * its FHD, HD and SD addresses into stream sources. The other sport fetchers return null, while
 * chat history and incoming messages go through getAllMessage and parseMessageCBox.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object TamQuoc : LiveProvider {
    private const val url1 = "https://bit.ly/tamquoctv"
    private const val matchApi = "https://api.livestats.online/api/v1/fixtures?limit=25&date="
    private const val hotApi = "https://sv.tamquoctv.xyz/internal/api/matches"
    private const val github =
        "https://raw.githubusercontent.com/sample-owner/sample-repo/refs/heads/main/txt/tamquoc"
    override val topicRoom: String? = null
    /**
     * getOldMessage does not use serverChat; it loads apiChat as a document and passes it to
     * getAllMessage.
     */
    override val serverChat: String = "wss://flr-eu3.cbox.ws:4431/?pool=5-YOUR_BOX_ID-0"
    override val apiChat: String = "https://www5.cbox.ws/box/?boxid=YOUR_BOX_ID&boxtag=YOUR_BOX_TAG"
    override val id = "Tam Quốc"
    override val index: Int = 22
    override val userName = ""
    override val password = ""

    override suspend fun fetchPage(
        baseUrl: String, now: ZonedDateTime
    ): List<LiveSearch>? {
        // Only the hotApi request below sends this header map.
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )

        // Download and parse the match list; any failure is logged and yields null
        val response: JsonBuGio? = withContext(Dispatchers.IO) {
            try {
                // use closes the response stream even when mapper.readValue throws, so a parse
                // error does not leave the body open.
                app.get(hotApi, headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<JsonBuGio>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonBuGio::class.java}", e)
                null
            }
        }
        // mapNotNull drops any entry that is missing a field it needs, so the rest of the list
        // survives. A null data field makes the whole result null. The survivors are sorted by
        // startTime, earliest first.
        return response?.data?.mapNotNull {
            // When the entry has no title of its own, the title of the commentator's first nested
            // match is used.
            val name = it.title
                ?: it.commentator?.match?.firstOrNull()?.title
                ?: return@mapNotNull null

            // blv stays null when there is neither a commentator nickname nor a tournament name.
            // Unlike the other fields, it does not drop the entry.
            val blv = it.commentator?.nickname
                ?: it.tournamentName

            // The club's own logo is preferred, and the first nested match's logo is the fallback.
            // If both are missing, the entry is skipped, and the same holds for awayLogo.
            val homeLogo = (it.homeClub?.logoUrl
                ?: it.commentator?.match?.firstOrNull()?.homeClubLogoUrl) ?: return@mapNotNull null

            val awayLogo = (it.awayClub?.logoUrl
                ?: it.commentator?.match?.firstOrNull()?.awayClubLogoUrl) ?: return@mapNotNull null

            // The commentator is stored as JSON in url. loadLink reads its tagUrl back as
            // CommentatorBuGio, so this JSON must stay readable as that type.
            val commentatorJson = it.commentator?.let { commentator -> commentator.toJson() }
                ?: return@mapNotNull null
            // A missing startTime drops the entry.
            val startTime =
                it.startTime?.let { time -> parseToLocalZoned(time) } ?: return@mapNotNull null
            // Matches that started more than two hours ago are skipped
            if (now.isAfter(startTime.plusHours(2))) return@mapNotNull null
            val isLive = now.isAfter(startTime)
            // For a 20:00 start, a check at 19:30 is not live and shows "20:00 dd/MM" with the
            // date. At 21:00 it is live and shows only "20:00". After 22:00 the two-hour rule
            // above removes it.
            val formatter = DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM")
            val time = startTime.format(formatter)
            // time carries the formatted kick-off time, and blv the commentator or league.
            return@mapNotNull LiveSearch(
                title = name,
                url = commentatorJson,
                imgTeam1 = homeLogo,
                imgTeam2 = awayLogo,
                time = time,
                blv = blv,
                isLive = isLive,
                playerMode = PlayerMode.SPORTS,
                startTime = startTime,
                provider = id
            )
        }?.sortedBy { it.startTime }
    }

    /**
     * This provider lists no boxing, and each fetcher from here to fetchVolleyBall likewise
     * returns null without a request.
     */
    override suspend fun fetchBoxing(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null


    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    /**
     * No highlights are offered, so this returns null.
     */
    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    /**
     * Builds stream options from the commentator JSON that fetchPage put in url. They are ordered
     * FHD, HD, SD, and any null or blank address is skipped, so a commentator with none gives an
     * empty list rather than null.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? =
        coroutineScope {
            try {
                // The inner try logs a JSON parse failure separately from other errors, and both
                // paths end in null.
                val commentator = try {
                    mapper.readValue(tagUrl, object : TypeReference<CommentatorBuGio>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${CommentatorBuGio::class.java}", e)
                    null
                }
                if (commentator == null) return@coroutineScope null

                val fhd = commentator.streamSourceFhd
                val hd = commentator.streamSourceHd
                val sd = commentator.streamSourceSd

                return@coroutineScope buildList {
                    if (!fhd.isNullOrBlank()) add(
                        StreamSource(
                            "FHD",
                            StreamFile(fhd, StreamType.HLS)
                        )
                    )
                    if (!hd.isNullOrBlank()) {
                        add(
                            StreamSource(
                                "HD",
                                StreamFile(hd, StreamType.HLS)
                            )
                        )
                    }
                    if (!sd.isNullOrBlank()) add(
                        StreamSource(
                            "SD",
                            StreamFile(sd, StreamType.HLS)
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                null
            }
        }

    /**
     * No main URL lookup is needed, so this does nothing.
     */
    override suspend fun getRealMainUrl(context: Context) {
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // Any message that is not a String gives null without parsing.
        return (message as? String)?.let { parseMessageCBox(it) }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        // Any failure in the request or in getAllMessage is logged and turned into null.
        return try {
            val doc = app.get(url = apiChat).document
            getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog BunCha", "getOldMessage error: ${e.message}")
            null
        }
    }

    override suspend fun sendMessage(message: String) {

    }
}
