/*
 * Connects a second streaming site to the LiveProvider contract. fetchPage scrapes the live page's
 * featured section through toSearchResult, while fetchPage2 reads embedded match JSON instead.
 * loadLink takes the room id from the end of a match URL, points serverChat at that room's socket
 * and pulls FLV and HLS links from the page script. Chat frames are MessagePack maps decoded by
 * getMessage and parseMsgPack. getOldMessage loads history for the room id that loadLink cached,
 * so it depends on loadLink having run.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew

import org.msgpack.value.MapValue
import android.content.Context
import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.parallelMap
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope
import okio.ByteString
import org.jsoup.nodes.Element
import org.msgpack.core.MessagePack

/**
 * Accepts only maps whose type is chat_message and that carry message, username and timestamp; any
 * key yielding null gives null. The timestamp arrives as text and becomes 0 when it is not a whole
 * number, e.g. "abc" gives 0 and "1700" gives 1700. The avatar is left empty.
 */
fun parseMsgPack(value: MapValue): ChatMessageNew? {
    val type = value.getString("type") ?: return null
    if (type != "chat_message") return null
    val message = value.getString("message") ?: return null
    val username = value.getString("username") ?: return null
    val timestamp = value.getString("timestamp") ?: return null

    return ChatMessageNew(
        message,
        username,
        "",
        timestamp.toLongOrNull() ?: 0L
    )
}

object BiaOm : LiveProvider {
    override val id="Bia Ôm"
    override val index = 15
    private const val url1 = "https://biaomtv.pro"
    private const val github = "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/biaomtv"
    /**
     * Base for the history endpoint in getOldMessage; serverChat below is replaced per room by
     * loadLink.
     */
    override var apiChat= "https://api.biaomtv.pro/chat/rooms"
    override var serverChat = "wss://api.biaomtv.pro/chat/rooms"
    override val userName = ""
    override val password = ""

    /**
     * Always null here; the room id kept by loadLink is not exposed through it.
     */
    override val topicRoom: String? get() = null

    override suspend fun fetchBasketBall(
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

    override suspend fun fetchCricket(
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

    override suspend fun fetchHighLight(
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

    /**
     * Loads /live and reads only anchors to /live/ inside the section whose paragraph holds the
     * featured heading. Each anchor becomes a LiveSearch via toSearchResult, mapped concurrently
     * by parallelMap and deduplicated by url. An empty baseUrl gives null, while a missing section
     * gives an empty list.
     */
    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime,
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null

        val doc = app.get("$baseUrl/live").document
        val listItems = doc.selectFirst("section:has(p:contains(TRỰC TIẾP ĐỘC QUYỀN))")
            ?.select("a[href^=/live/]") ?: return emptyList()

        return listItems.parallelMap { toSearchResult(it, baseUrl,now) }
            .distinctBy { it.url }
    }


    /**
     * Alternative reader for match JSON embedded in the home page script; it is not an override of
     * the provider contract.
     */
    suspend fun fetchPage2(
        baseUrl: String,
        now: ZonedDateTime,
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null

        val doc = app.get(baseUrl).document

        val script =doc.select("script").firstOrNull { it.data().contains("initExternalMatches") }
            ?.data() ?: return null

        // Bước 1: tìm chuỗi gốc
        val raw = Regex("\"3:(.*)\"\\]", RegexOption.DOT_MATCHES_ALL)
            .find(script)
            ?.groupValues
            ?.get(1)

        // Bước 2: decode escape trước khi parse
        val cleaned = raw
            ?.replace("\\\"", "\"")

        // Bước 3: tách phần JSON
        val jsonStr = Regex("\"initExternalMatches\":(\\[.*?\\])", RegexOption.DOT_MATCHES_ALL)
            .find(cleaned ?: "")
            ?.groupValues
            ?.get(1)

        // A null parse result ends the method with null.
        val json = AppUtils.tryParseJson<List<MatchBiaOm>>(jsonStr) ?: return null

        // Bước 4: convert sang LiveSearch
        val result = json.mapNotNull {
            val home = it.localteamTitle?.replace("(W)", "", true)
            val away = it.visitorteamTitle?.replace("(W)", "", true)
            val title = "$home vs $away"
            val league = it.leagueTitle ?: ""
            val homeLogo = it.localteamLogo ?: return@mapNotNull null
            val awayLogo = it.visitorteamLogo ?: return@mapNotNull null
            val id = it.id ?: return@mapNotNull null
            // Lowercases the title, turns spaces into hyphens and appends -id. E.g. Team A vs Team
            // B with id 42 gives <baseUrl>/live/team-a-vs-team-b-42, and loadLink reads 42 back as
            // the text after the last hyphen.
            val url = "$baseUrl/live/${title.lowercase().replace(" ", "-")}-$id"

            // ⭐ Parse giờ trận
            val startingAt= it.startingAt
            val startTime =  startingAt?.let { parseToLocalZoned(it) }
            // Matches with a missing or unparsable start time are dropped, as are those more than
            // two hours past their start.
            if (startTime == null || now.isAfter(startTime.plusHours(2))) return@mapNotNull null

            // Live requires both a past start time and an m3u8 value; the identity check against
            // null behaves like != here.
            val isLive = startTime.isBefore(now)
                    && it.m3u8 !== null
            val timeDisplay = startTime.format(
                DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM")
            )

            LiveSearch(
                title = title,
                url = url,
                imgTeam1 = homeLogo,
                imgTeam2 = awayLogo,
                time = timeDisplay,
                startTime =startTime,
                blv = league,
                isLive = isLive,
                playerMode = PlayerMode.SPORTS,
                provider = BiaOm.id,
            )
        }

        return result.sortedBy { it.startTime }
    }

    /**
     * Builds one LiveSearch from a match anchor. Start time comes from its href, teams from the
     * first two images whose src contains /teams/ (home then away, names from alt), and a
     * score-like text goes into blv. Returns null for other hrefs, no readable time, fewer than
     * two team images, or matches more than two hours past start.
     */
    private fun toSearchResult(
        listItem: Element,
        url: String,
        now: ZonedDateTime
    ): LiveSearch? {
        val href = listItem.attr("href")
        if (!href.startsWith("/live/")) return null

        val startTime =extractStartTimeFromUrl(href) ?: return null

        if (now.isAfter(startTime.plusHours(2)) ) return null
        // Đội
        val logos = listItem.select("img[src*=/teams/]")
        if (logos.size < 2) return null

        val homeTeam = logos[0].attr("alt").trim()
        val awayTeam = logos[1].attr("alt").trim()
        val homeLogo = logos[0].attr("src").trim()
        val awayLogo = logos[1].attr("src").trim()
        val title = "$homeTeam vs $awayTeam"

        // Score hoặc LIVE label
        val score = listItem.select("span")
            .map { it.text().trim() }
            .firstOrNull { it.isNotBlank() && !it.contains("HT") && !it.contains("-") && !it.contains(":") && it.length > 2 }

        // Live once the start time has passed, with no check for a stream.
        val isLive = now.isAfter(startTime)
        val timeDisplay = startTime.format(
            DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM")
        )

        return LiveSearch(
            title =title,
            url = getMovieUrl(url, href),
            imgTeam1 = homeLogo,
            imgTeam2 = awayLogo,
            poster = null,
            time= timeDisplay,
            blv = score,
            startTime =startTime,
            isLive = isLive,
            playerMode = PlayerMode.SPORTS,
            provider = id,
        )
    }

    /**
     * Prepares chat for the match and returns its stream sources, FLV first and then HLS, each
     * with a desktop user-agent and the match page as referer. An empty list means the script
     * named neither URL. Null means no matching script or an exception.
     */
    override suspend fun loadLink(
        tagUrl: String,
    ): List<StreamSource>? {
        return coroutineScope {
            try {
                // Room id is the text after the last hyphen, matching URLs built as title-id; e.g.
                // .../team-a-vs-team-b-42 gives 42.
                val roomId = tagUrl.substringAfterLast("-")
                cacheRoomId = roomId
                // The socket path embeds this room id, so each loaded match gets its own chat
                // address.
                this@BiaOm.serverChat = "wss://api.biaomtv.pro/chat/rooms/${roomId}/socket?tenant_id=m5_biaomtv_prod"
                val doc = app.get(tagUrl).document
                // Tìm script chứa roomId và streamUrl
                val script = doc.select("script")
                    .firstOrNull { it.data().contains(roomId) && it.data().contains("streamUrl") }
                    ?.data() ?: return@coroutineScope null

                // [^"]* keeps each match inside one quoted string that contains the room id. Only
                // the first .flv and the first .m3u8 URL are used.
                val regex = Regex("https:[^\"]*${roomId}[^\"]*\\.flv")
                val matchResult = regex.find(script)
                val flvUrl = matchResult?.value

                val regexHls = Regex("https:[^\"]*${roomId}[^\"]*\\.m3u8")
                val matchResultHls = regexHls.find(script)
                val hlsUrl = matchResultHls?.value
                val list = mutableListOf<StreamSource>()

                if (!flvUrl.isNullOrBlank()) {
                    list+=StreamSource(
                        "FLV",
                        StreamFile(flvUrl, StreamType.FLV, headers = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36" ,"referer" to tagUrl ))
                    )
                }


                if (!hlsUrl.isNullOrBlank()) {
                    list+=StreamSource(
                        "HLS",
                        StreamFile(hlsUrl, StreamType.HLS, headers = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36","referer" to tagUrl ))
                    )
                }
                list
            } catch (e: Exception) {
                Log.e("loadLink", "❌ Lỗi khi loadLink ${tagUrl}", e)
                return@coroutineScope null
            }
        }
    }

    /**
     * Same caching rule as BTV: the lookup runs only when no URL is stored or reload_<id> is set,
     * the flag is cleared after saving, and failures are only logged.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val cached = prefs.getString(id, null)
            val reload = prefs.getBoolean("reload_$id", false)
            if (cached != null && reload == false) return

            val newUrl = resolveMainUrlFromNetwork(github, url1)
            prefs.edit()
                .putString(BiaOm.id, newUrl)
                .putBoolean("reload_${BiaOm.id}", false)
                .apply()
        } catch (e: Exception) {
            Log.e("DebugLog BiaOm", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * Decodes one binary frame as a single MessagePack value. Non-ByteString input or a non-map
     * value gives null, and decode errors are logged and also give null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        val bytes = (message as? ByteString)?.toByteArray() ?: return null

        return try {
            val unpacker = MessagePack.newDefaultUnpacker(bytes)
            val value = unpacker.unpackValue()

            if (value !is MapValue) return null
            parseMsgPack(value)
        } catch (e: Exception) {
            Log.e("DebugLog BiaOm", "decode fail=${e.message}")
            null
        }
    }
    /**
     * Room id set by loadLink and read by getOldMessage; null until a match is loaded.
     */
    private var cacheRoomId : String? = null
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val roomId = cacheRoomId
            val chatOld = "$apiChat/$roomId/history?tenant_id=m5_biaomtv_prod"
            val resOld = app.get(chatOld).text
            val data = AppUtils.tryParseJson<List<ChatBiaOm>>(resOld) ?: return null
            Log.d("DebugLog BiaOm", "getOldMessage json: ${data.firstOrNull()}")

            return data.mapNotNull {
                val message = it.message
                if (message == null || message.startsWith("https://")) return@mapNotNull null

                val username = it.username ?: return@mapNotNull null

                ChatMessageNew(
                    text = message,
                    nickname = username,
                    avatar = "",
                    timestamp = it.timestamp ?: 0
                )
            }
        } catch (e: Exception) {
            Log.e("DebugLog BiaOm", "getOldMessage failed: ${e.message}")
            return null
        }
    }

    override suspend fun sendMessage(message: String) {

    }
}
