package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope
import okio.ByteString

object BTV : LiveProvider {
    override val index = 54
    override val id = "BTV"
    var cacheRoomId: String? = null
    override var apiChat: String = "https://api.biaomtv.pro/chat/rooms"
    private val github = "https://raw.githubusercontent.com/sample-dev/getout/refs/heads/main/txt/btv"
    private val url1: String = "https://www.bongtv.com/"
    override var serverChat: String = "wss://www.bongtv.com/gateway-api/ws"
    override val userName = ""
    override val password = ""


    override suspend fun getRealMainUrl(context: Context) {
        try {
            val sharedPref = MainActivity.Companion.prefsProvider(context)
            val cached = sharedPref.getString(id, null)
            val reload = sharedPref.getBoolean("reload_$id", false)

            // The network lookup runs only when nothing is cached or a reload was requested.
            if (cached != null && !reload) {
                return
            }

            val newUrl = resolveMainUrlFromNetwork(
                githubTxtUrl = github,     // URL GitHub chứa domain
                startUrl = url1
            )
            Log.d("DebugLog $id", "getRealMainUrl resolved=$newUrl")
            // Reached only after a successful lookup; on failure the stored value and the reload
            // flag stay unchanged.
            with(sharedPref.edit()) {
                putString(id, newUrl)
                putBoolean("reload_$id", false)
                apply()
            }
        } catch (e: Exception) {
            Log.e("DebugLog $id", "getRealMainUrl failed: ${e.message}")
        }
    }

    override fun getTopicRoom(): String? {
        return cacheRoomId
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        if (message !is ByteString) return null

        return try {
            val (command, dataJson) = decodePacket(message) ?: return null

            when (command) {

                // Only command 5010 yields a chat message; every other command is ignored.
                5010 -> {
                    val realtimeData = AppUtils.tryParseJson<RealtimeBTV>(dataJson)
                    val data = realtimeData?.data
                    val messageId = data?.messageId ?: return null
                    // A message is emitted only if addId accepts its id.
                    if (!addId(messageId)) return null
                    // A missing send time becomes 0.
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

        // Extraction errors give a null json instead of failing the whole page.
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
            val leftIcon = element.homeTeamLogo ?: return@mapNotNull null
            val rightIcon = element.awayTeamLogo ?: return@mapNotNull null

            // unique ID
            val matchId = element.id ?: return@mapNotNull null
            // Uses url after any redirect, so detail links point at the same host the list came
            // from.
            val link = "$url/gateway-api/sp/sports/v3/anon/match/global?pageNo=1&pageSize=20&clientType=pc&matchType=1&id=$matchId&analysis=1"

            val matchTime = element.matchTimeUnix?.let { period ->
                parseToLocalZoned(period)
            }
            // Sau khi có matchTime
            if ( matchTime == null) return@mapNotNull null
            // Upcoming matches are always kept. Started ones stay until two hours past kickoff,
            // and only while hasVideo is not false; a null hasVideo is kept.
            val isMatch = now.isAfter(matchTime)
            if (now.isAfter(matchTime.plusHours(2))) return@mapNotNull null
            if (isMatch && element.hasVideo == false) return@mapNotNull null
            // Started matches show only the time; upcoming ones add the day and month.
            val timeText = matchTime.format(
                DateTimeFormatter.ofPattern(if (isMatch) "HH:mm" else "HH:mm dd/MM")
            )
            LiveSearch(title,link, leftIcon, rightIcon, null, timeText, matchName, isMatch, PlayerMode.SPORTS, providerId = id, startTime =  matchTime)
        }.sortedBy { it.startTime }
    }

    /**
     * 🔥 Hàm load chi tiết trận đấu
     */
    override suspend fun loadLink(
        tagUrl: String
    ): List<StreamSource>? = coroutineScope {
        try {
            val domain = getDomain(tagUrl)
            // Referer is derived from the detail URL, and the same headers travel with every
            // stream for playback.
            val header = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to domain
            )
            // --- Thực hiện request ---
            val response3 = app.get(tagUrl,header)
            val rawJson = response3.text
            val detail = AppUtils.tryParseJson<BTVMatchesDetail>(rawJson)
            val result = detail?.result ?: return@coroutineScope null
            val records = result.records ?: return@coroutineScope null
            // Only the first record's room is used, and it overwrites the shared value even when
            // null.
            val roomId = records.firstOrNull()?.roomId
            cacheRoomId = roomId
            val videos = records
                .flatMap { it.videos ?: emptyList() }
                .filter {  it.url?.endsWith(".mp4") == false }
                .distinctBy { it.url } // 🔥 tránh trùng
            // Numbering is 1-based and follows list order after dedup, giving labels like
            // "label#1", "label#2".
            return@coroutineScope videos.mapIndexedNotNull { index, video ->
                val idx = index + 1
                val url = video.url ?: return@mapIndexedNotNull null
                val (label,type) = streamTypePriority(url)
                StreamSource("${label}#${idx}",
                    StreamFile(url,type, headers = header))
            }
        } catch (e: Exception) {
            // Any request or parse error returns null rather than propagating.
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            return@coroutineScope null
        }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }
}
