/*
 * Supplies sports match listings, stream links and chat history from one remote service through
 * the LiveProvider interface. fetchPage downloads the livestream group list and turns upcoming or
 * recently started matches into LiveSearch entries. Each entry's url packs commentator and match
 * id pairs joined by "&&&". loadLink unpacks that string, requests match details for each pair
 * concurrently and returns FLV and HLS sources. Each loadLink request also rewrites the shared
 * apiChat address with the commentator id it received, and getOldMessage then reads that address,
 * so chat history follows the most recently loaded match.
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
import java.time.format.DateTimeFormatter

import kotlin.io.use

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

object LuongSon : LiveProvider {
    private const val url1 = "https://luongsontv75.com"
    /**
     * Group listing endpoint read by fetchPage.
     */
    private const val lsLink = "https://api-ls.cdnokvip.com/api/get-livestream-group"
    /**
     * Match detail endpoint; loadLink appends the raw match id directly to this prefix.
     */
    private const val apiLink = "https://api-ls.cdnokvip.com/api/match-detail?matchId="
    override val id: String = "Lương Sơn"
    override val index: Int = 2
    /**
     * Mutable: loadLink replaces everything after "?" with the commentator id and paging values,
     * so before any loadLink call it carries no query.
     */
    override var apiChat = "https://api.luongson.chat/api/historyChat/getPaging"
    override val serverChat = ""
    override val userName = ""
    override val password = ""

    override fun getMessage(message: Any): ChatMessageNew? {
        return null
    }
    override val topicRoom: String? get() {
        return null
    }
    override suspend fun getRealMainUrl(context: Context) {}
    override suspend fun sendMessage(message: String) {}
    /**
     * Within this object only fetchPage produces listings; these per-sport fetchers all return
     * null.
     */
    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}
    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>?{return null}

    /**
     * Reads chat history from whatever apiChat holds at call time. A parse failure is logged and
     * gives null, and network errors are caught by the outer handler, which also returns null.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val chat = app.get(apiChat).let { resp ->
                try {
                    val typeRef = object : TypeReference<ChatLS>() {}
                    resp.text?.let { mapper.readValue(it,typeRef) }
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${ChatLS::class.java}", e)
                    null
                }
            }
            return chat?.data?.mapNotNull {
                val id = it.id
                val message = it.message
                val user = it.user
                if (id == null ||
                    message == null ||
                    message.startsWith("https://") ||
                    user == null ||
                    user.fullName == null
                ) null else {
                    ChatMessageNew(
                        text = message,
                        nickname = it.user?.fullName ?: "",
                        avatar = it.user?.avatar?.takeIf { link -> !link.endsWith(".gif") } ?: "",
                        timestamp = it.createdTime ?: 0L,
                        lastId = it.id ?: ""
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("DebugLog Chuỗi Chiên", "getOldMessage error: ${e.message}")
            return null
        }
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )
        // Reads and parses the body on the IO dispatcher; use closes the stream even when parsing
        // throws. Any failure yields null, which makes fetchPage return null.
        val response = withContext(Dispatchers.IO) {
            try {
                app.get(lsLink, headers = headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<LsResponse>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${LsResponse::class.java}", e)
                null
            }
        }
        // Only the first 20 groups are considered, and filtering happens after that cut, so fewer
        // than 20 entries can come back.
        return response?.value?.datas
            ?.take(20)?.mapNotNull { item ->
                val name = "${item.homeName} vs ${item.awayName}".replace("(w)", "", ignoreCase = true).trim()
                // The commentator name becomes the tag unless it is empty or contains "nhà đài";
                // in those cases the league name is used instead.
                val tag = if (!item.commentator.isNullOrEmpty()) {
                    if (item.commentator?.contains("nhà đài", ignoreCase = true) == true)
                        item.leagueName.toString() else "${item.commentator}"
                } else {
                    item.leagueName.toString()
                }
                // commentator and matchId pairs, all joined by "&&&"; split again in loadLink
                val urls = item.liveScoreRefs.joinToString(
                separator = "&&&"
                        ) { "${it.commentator?.trim()?.removeSurrounding("[", "]")}&&&${it.matchId?.trim()?.removeSurrounding("[", "]")}"
                         }
                val matchZonedDateTime = item.matchTime?.let { parseToLocalZoned(it) }
                // Matches without a parsable start time, or that started more than two hours
                // before now, are dropped. For example, a 19:00 start is kept at 20:59 and dropped
                // at 21:01.
                if (matchZonedDateTime == null) null else if( now.isAfter(matchZonedDateTime.plusHours(2))) null
                else  {
                    // Started matches count as live and show only the clock time, such as "19:00".
                    // Upcoming ones also show day and month in dd/MM form.
                    val isLive = now.isAfter(matchZonedDateTime)
                    val matchTime = matchZonedDateTime.format(
                        DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM"))
                    LiveSearch(title = name, url = urls,
                        imgTeam1 = item.homeLogo ?: "", imgTeam2 = item.awayLogo ?: "",
                        playerMode = PlayerMode.SPORTS,
                        blv = tag, isLive = isLive, time = matchTime, provider = this.id,
                        startTime = matchZonedDateTime
                    )
            }
        }
    }

    /**
     * supervisorScope keeps one failed request from cancelling its siblings. awaitAll still
     * rethrows the first failure, and the catch turns it into a null result for the whole call.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = supervisorScope {
        try {
            val parts = tagUrl.split("&&&")
            // windowed(2, 2) pairs consecutive parts and drops a trailing unpaired one. For
            // example, "A&&&11&&&B&&&22" gives (A, 11) and (B, 22), while an empty tagUrl gives no
            // pairs and an empty list.
            parts.windowed(2, 2)
                .mapIndexed { i, (rawCommentator, rawMatchId) ->
                    val commentator = rawCommentator.trim().removeSurrounding("[", "]")
                    val matchId = rawMatchId.trim().removeSurrounding("[", "]")
                    async {
                        // The match id is sent twice: appended to the URL and as the matchId form
                        // field in the POST body.
                        val response = app.post(
                            apiLink + matchId, data = mapOf(
                            "matchId" to matchId
                        )
                        ).let { resp ->
                            try {
                                val typeRef = object : TypeReference<Json2Match>() {}
                                resp.text?.let { mapper.readValue(it,typeRef) }
                            } catch (e: Exception) {
                                Log.e("JSON_DEBUG", "Error parsing ${Json2Match::class.java}", e)
                                null
                            }
                        }

                        val commentatorId = response?.value?.datas?.commentatorId
                        // Every completed request overwrites apiChat, so with several pairs the
                        // chat source is whichever response wrote last. For commentator id 42 the
                        // query becomes "?ownedByBLV=42&pageIndex=1&pageSize=30"; a missing id is
                        // written as the text "null".
                        apiChat = apiChat.substringBefore("?") + "?ownedByBLV=$commentatorId&pageIndex=1&pageSize=30"
                        val linkLiveFlv = response?.value?.datas?.linkLiveFlv
                        val linkLive = response?.value?.datas?.linkLive
                        // Each pair yields up to two sources, FLV first and then HLS, labelled
                        // with the commentator and the 1-based pair index, such as "A-FLV#1" and
                        // "A-HLS#1". awaitAll keeps pair order, and flatten merges the per-pair
                        // lists.
                        mutableListOf<StreamSource>().apply {
                            linkLiveFlv?.let {
                                add(
                                    StreamSource(
                                        "$commentator-FLV#${i + 1}",
                                        StreamFile(it, StreamType.FLV)
                                    )
                                )
                            }
                            linkLive?.let {
                                add(
                                    StreamSource(
                                        "$commentator-HLS#${i + 1}",
                                        StreamFile(it, StreamType.HLS)
                                    )
                                )
                            }
                        }
                    }
                }
                .awaitAll()
                .flatten()
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

}
