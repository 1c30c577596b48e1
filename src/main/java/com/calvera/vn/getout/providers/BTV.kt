/*
 * Connects one streaming site to the LiveProvider contract by scraping its match list, resolving
 * stream links and reading its binary chat socket. fetchPage builds LiveSearch entries whose link
 * points at a match-detail API. loadLink reads that API, returns stream sources and stores the
 * room id in cacheRoomId, which topicRoom exposes and joinRoomBTV needs before joining chat. Chat
 * frames use big-endian framing: createPacket writes outgoing frames and decodePacket reads
 * incoming ones, which getMessage turns into chat messages. fetchPage may also rewrite serverChat
 * when the site redirects.
 */
package com.calvera.vn.getout.providers

import android.util.Log

import com.calvera.vn.getout.LiveProvider

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.random.Random

import okhttp3.WebSocket

import okio.ByteString
import okio.ByteString.Companion.toByteString

import org.json.JSONObject
import android.content.Context
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope

/**
 * Pulls the JSON array that follows the first "list":[ key out of a script's text. Escaped quotes
 * are unescaped first so the marker can match. Brackets are then counted from the opening [ until
 * depth returns to zero, and the substring through that closing ] is returned. Example: a script
 * holding \"list\":[[1],[2]],\"x\":0 yields [[1],[2]]. Returns null when the marker is absent or
 * the brackets never balance.
 */
fun getMatchJsonBTV(scriptData: String): String? {
    val marker = "\"list\":["
    val cleanString = scriptData.replace("\\\"", "\"")
    val startIndex = cleanString.indexOf(marker)
    if (startIndex == -1) return null

    // The marker ends with [, so this search lands on the marker's own bracket.
    val start = cleanString.indexOf('[', startIndex)
    var depth = 0

    // The first character seen is that [, so depth becomes 1 at once and only reaches 0 at its
    // matching ].
    for (i in start until cleanString.length) {
        when (cleanString[i]) {
            '[' -> depth++
            ']' -> {
                depth--
                if (depth == 0) {
                    return cleanString.substring(start, i + 1)
                }
            }
        }
    }
    return null
}
/**
 * Reads an incoming frame laid out as a 4-byte command, a 4-byte payload length, then the UTF-8
 * JSON payload, all big-endian. Example: a 28-byte frame with length 20 returns the command paired
 * with the 20-byte JSON text. Bytes after the payload are ignored.
 */
fun decodePacket(bytes: ByteString): Pair<Int, String>? {
    val data = bytes.toByteArray()
    if (data.size < 8) return null

    val buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)

    val code = buffer.int
    val length = buffer.int

    // Frames shorter than the 8-byte header plus the declared length are rejected rather than read
    // past their end.
    if (data.size < 8 + length) {
        Log.e("DebugLog ChatObserver", "Invalid packet")
        return null
    }

    val jsonBytes = ByteArray(length)
    buffer.get(jsonBytes)

    val json = jsonBytes.toString(Charsets.UTF_8)

    return code to json
}
/**
 * Builds an outgoing frame with seven big-endian ints, then the 3-byte text web, then the JSON
 * bytes. The ints are the command, the constants 1, 1, 0, 10000 and 3, and the payload size.
 */
fun createPacket(command: Int, json: String): ByteArray {
    val payload = json.toByteArray(Charsets.UTF_8)
    val flag = "web".toByteArray(Charsets.UTF_8)

    // Size is 28 header bytes plus both byte arrays; e.g. json {} gives 28 + 3 + 2 = 33 bytes. The
    // last header int counts only the payload, not the flag written before it.
    val totalSize = 4 * 7 + payload.size + flag.size

    val buffer = ByteBuffer.allocate(totalSize).order(ByteOrder.BIG_ENDIAN)

    buffer.putInt(command)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(0)
    buffer.putInt(10000)
    buffer.putInt(3)
    buffer.putInt(payload.size)

    buffer.put(flag)
    buffer.put(payload)

    return buffer.array()
}
/**
 * Joins the chat room as a guest by sending three frames in order over an open socket: the user
 * profile (9000), the room join (5012) and a timestamp frame (9001). The room id comes from
 * provider.topicRoom, so for BTV loadLink must already have stored cacheRoomId.
 */
fun joinRoomBTV(ws: WebSocket, provider: LiveProvider) {

    val roomId = provider.topicRoom
    // Guest id is guest_ plus the current time in base 36 and at most 8 base-36 characters of a
    // random unsigned long, giving a fresh identity on each call.
    val guestId = "guest_" +
            System.currentTimeMillis().toString(36) +
            Random.nextLong().toULong().toString(36).take(8)

    val jsonUser = JSONObject()
        .put("userId", guestId)
        .put("nickname", guestId)
        .put("isGuest", true)
        .put("appId", 10000)
        .put("clientType", 1)
        .put("imei", "web")
        .put("customStatus", JSONObject.NULL)
        .put("customClientName", "")
        .toString()

    val packetUserinfo = createPacket(9000, jsonUser)
    ws.send(packetUserinfo.toByteString())

    // Reuses the same guest id as userId and nickname that the profile frame just sent.
    val msgJoin = """
{
  "appId":10000,
  "roomId":"$roomId",
  "userId":"$guestId",
  "nickname":"$guestId",
  "role":5,
  "isGuest":true
}
""".trimIndent()

    val packetJoin = createPacket(5012, msgJoin)
    ws.send(packetJoin.toByteString())

    val msgPing = """
{"timestamp":${System.currentTimeMillis()}}
""".trimIndent()

    val packetPing = createPacket(9001, msgPing)
    ws.send(packetPing.toByteString())
}

object BTV : LiveProvider {
    override val index = 54
    override val id = "BTV"
    /**
     * Room id of the last match opened by loadLink, null until then; topicRoom returns it.
     */
    var cacheRoomId: String? = null
    override var apiChat: String = "https://api.biaomtv.pro/chat/rooms"
    private val github = "https://raw.githubusercontent.com/sample-dev/getout/refs/heads/main/txt/btv"
    private val url1: String = "https://www.bongtv.com/"
    /**
     * Default chat socket address; fetchPage replaces it when the match page redirects to another
     * host.
     */
    override var serverChat: String = "wss://www.bongtv.com/gateway-api/ws"
    override val userName = ""
    override val password = ""


    /**
     * Resolves the site's current base URL into shared preferences under the key id. The network
     * lookup is skipped when a URL is already stored and reload_<id> is false. After a lookup the
     * URL is saved and the reload flag cleared. Any exception is only logged, leaving the stored
     * value as it was.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val sharedPref = MainActivity.Companion.prefsProvider(context)
            val cached = sharedPref.getString(id, null)
            val reload = sharedPref.getBoolean("reload_$id", false)

            if (cached != null && !reload) {
                return
            }

            val newUrl = resolveMainUrlFromNetwork(
                github = github,     // URL GitHub chứa domain
                url1 = url1
            )
            Log.d("DebugLog $id", "getRealMainUrl resolved=$newUrl")
            with(sharedPref.edit()) {
                putString(id, newUrl)
                putBoolean("reload_$id", false)
                apply()
            }
        } catch (e: Exception) {
            Log.e("DebugLog $id", "getRealMainUrl failed: ${e.message}")
        }
    }

    override val topicRoom: String? get() {
        return cacheRoomId
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        if (message !is ByteString) return null

        return try {
            val (command, dataJson) = decodePacket(message) ?: return null

            when (command) {

                5010 -> {
                    val realtimeData = AppUtils.tryParseJson<RealtimeBTV>(dataJson)
                    val data = realtimeData?.data
                    val messageId = data?.messageId ?: return null
                    // When addId returns false the message is dropped here, before any field
                    // checks.
                    if (!addId(messageId)) return null
                    // A missing send time becomes 0 rather than dropping the message, and a
                    // missing avatar becomes an empty string.
                    val sendTime = data.sendTime ?: 0L
                    val nickname = data.fromNickname?: return null
                    val content = data.content ?: return null
                    val icon = data.fromAvatar ?: ""
                    if (content.isBlank() || nickname.isBlank()) return null
                    if (content.contains("https://")) return null
                    ChatMessageNew(content,nickname,icon,sendTime)
                }

                else -> null
            }

        } catch (e: Exception) {
            Log.e("DebugLog $id", "decode fail=${e.message}")
            null
        }
    }

    override suspend fun sendMessage(message: String) {

    }

    override suspend fun fetchBaseBall(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchHighLight(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        return null
    }

    /**
     * Scrapes the /match page for an embedded script containing initialData, extracts its list
     * array and maps each match to a LiveSearch sorted by start time. Returns null for an empty
     * baseUrl, a missing script or an unparsable list.
     */
    override suspend fun fetchPage(baseUrl: String,        now: ZonedDateTime    ): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        val response = app.get("$baseUrl/match")

        var url = baseUrl
        var response2 = response

        // 🔥 Kiểm tra có thẻ refresh không
        val refreshTag = response2.document.selectFirst("meta[http-equiv=refresh]")
        val redirectUrl = refreshTag?.attr("content")?.substringAfter("url=")

        if (redirectUrl != null) {
            // Có redirect -> lấy lại link mới
            url = redirectUrl
            serverChat = url.replace("https://", "wss://").replace("http://", "ws://") + "/gateway-api/ws"
            response2 = app.get("$url/match")
        }

        // --- Sau khi có response2 mới ---
        val scriptData = response2.document
            .select("script")
            .firstOrNull { it.data().contains("initialData") }
            ?.data() ?: return null

        // Any exception from extraction becomes null here.
        val json = try {
            getMatchJsonBTV(scriptData)
        } catch (_: Exception) {
            null
        }

        val matches = AppUtils.tryParseJson<List<MatchBTV>>(json) ?: return null
        return matches.mapNotNull { element ->
            val leftName = element.homeTeamName?.replace("(w)", "", ignoreCase = true)
            val rightName = element.awayTeamName?.replace("(w)", "", ignoreCase = true)
            val title = "$leftName vs $rightName"
            val matchName = element.matchName ?: ""
            // Matches without both logos or an id are skipped.
            val leftIcon = element.homeTeamLogo ?: return@mapNotNull null
            val rightIcon = element.awayTeamLogo ?: return@mapNotNull null

            // unique ID
            val matchId = element.id ?: return@mapNotNull null
            // The link targets the match-detail API on the possibly redirected host, carrying this
            // match's id. loadLink parses that response as BTVMatchesDetail.
            val link = "$url/gateway-api/sp/sports/v3/anon/match/global?pageNo=1&pageSize=20&clientType=pc&matchType=1&id=$matchId&analysis=1"

            val matchTime = element.matchTimeUnix?.let { unixTime ->
                parseToLocalZoned(unixTime)
            }
            // Sau khi có matchTime
            if ( matchTime == null) return@mapNotNull null
            // A match counts as started once now passes its start time, and is dropped more than
            // two hours after it. For a 19:00 start, now 20:30 keeps it as started and now 21:01
            // removes it.
            val isStarted = now.isAfter(matchTime)
            if (now.isAfter(matchTime.plusHours(2))) return@mapNotNull null
            // Started matches are dropped only when hasVideo is explicitly false; a null hasVideo
            // keeps them.
            if (isStarted && element.hasVideo == false) return@mapNotNull null
            // Started matches show only the clock time; upcoming ones add the day and month.
            val timeText = matchTime.format(
                DateTimeFormatter.ofPattern(if (isStarted) "HH:mm" else "HH:mm dd/MM")
            )
            LiveSearch(title,link, leftIcon, rightIcon, null, timeText, matchName, isStarted, PlayerMode.SPORTS, provider = id, startTime =  matchTime)
        }.sortedBy { it.startTime }
    }

    /**
     * 🔥 Hàm load chi tiết trận đấu
     */
    override suspend fun loadLink(
        tagUrl: String
    ): List<StreamSource>? = coroutineScope {
        // Fetches the match-detail JSON at tagUrl with a desktop user-agent and the URL's domain
        // as referer. It stores the first record's room id for chat and turns every non-mp4 video
        // URL across all records into a numbered StreamSource. Any exception is logged and gives
        // null.
        try {
            val domain = tagUrl.getDomain()
            val header = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to domain
            )
            // --- Thực hiện request ---
            val response = app.get(tagUrl,header)
            val rawJson = response.text
            val detail = AppUtils.tryParseJson<BTVMatchesDetail>(rawJson)
            val result = detail?.result ?: return@coroutineScope null
            val records = result.records ?: return@coroutineScope null
            val roomId = records.firstOrNull()?.roomId
            // Overwritten even with null when records is empty, so topicRoom and joinRoomBTV
            // always follow the last loaded match.
            cacheRoomId = roomId
            // The filter keeps only URLs known not to end in .mp4. A null url gives null == false,
            // which is false, so null urls are dropped too. Duplicate URLs keep their first
            // occurrence.
            val videos = records
                .flatMap { it.videos ?: emptyList() }
                .filter {  it.url?.endsWith(".mp4") == false }
                .distinctBy { it.url } // 🔥 tránh trùng
            // Numbering starts at 1 in the deduplicated order, giving labels like <label>#1 and
            // <label>#2, with label and type taken from streamTypePriority. Each source carries
            // the same headers used for the request.
            return@coroutineScope videos.mapIndexedNotNull { index, video ->
                val idx = index + 1
                val url = video.url ?: return@mapIndexedNotNull null
                val (label,type) = streamTypePriority(url)
                StreamSource("${label}#${idx}",
                    StreamFile(url,type, headers = header))
            }
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            return@coroutineScope null
        }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }
}
