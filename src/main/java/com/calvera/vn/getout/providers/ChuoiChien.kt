/*
 * Supplies live sports listings, stream links and chat for one streaming site by calling its JSON
 * APIs. getRealMainUrl resolves the site address, caches it in preferences and makes sure a guest
 * token sits in cacheToken. mapLiveSearch and getOldMessage send that token as a bearer header,
 * and joinRoomCC uses it to get the room token that topicRoom returns, so getRealMainUrl has to
 * run before them. Listing calls all go through mapLiveSearch, which turns match records into
 * LiveSearch entries, while loadLink takes the match id back out of an entry's link and ranks the
 * streams with streamPriorityCC. Chat comes either as history from getOldMessage or one push frame
 * at a time through getMessage, and both drop the same kinds of messages.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.followRedirects
import com.calvera.vn.getout.mapper
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

object ChuoiChien : LiveProvider {
    override val id: String = "Chuối Chiên"
    override val index: Int = 6
    /**
     * Football listing endpoint used by fetchPage, limited to ten matches; the other sports append
     * their own sport parameter to apiV2 instead.
     */
    private const val apiUrl = "https://api.chuoichientv.com/v1/matches?page=1&limit=10&sport=football&type=blv"
    private const val apiV2 = "https://api-v2.chuoichientv.com/v2/matches?page=1&limit=100"
    /**
     * Base for every LiveSearch link; mapLiveSearch and loadLink both append a match's external id
     * to it.
     */
    private const val matchUrl = "https://api-v2.chuoichientv.com/v2/matches/external"
    private const val tokenUrl = "https://api.chuoichientv.com/v1/guest-token/generate"

    override val apiChat: String = "https://api-v2.chuoichientv.com/v2/chat/history?channel=channel&limit=50"
    override var serverChat = "wss://chat.chuoichientv.net/connection/websocket"
    private const val github = "https://raw.githubusercontent.com/example-dev/getout/refs/heads/main/txt/chuoichien"
    var mainUrl = "https://chuoichientv.com"
    override val userName = ""
    override val password = ""
    /**
     * Guest token sent as the bearer header by mapLiveSearch, joinRoomCC and getOldMessage; filled
     * by getRealMainUrl.
     */
    var cacheToken: String? = null
    /**
     * Room token written only by joinRoomCC and read through topicRoom; a failed join leaves the
     * previous value in place.
     */
    var cacheTokenRoom: String? = null

    private const val PREF_MAIN_URL_TIME = "chuoichien_main_url_time"
    private const val url1 = "https://chuoichientv.org"

    /**
     * Asks the token endpoint for a guest token, with the site address as referer, and stores it
     * under the "CCToken" preference key. That is the same key getRealMainUrl checks first, so a
     * token stored once is reused rather than generated again. A parse failure, a missing token or
     * any exception all give null.
     */
    private suspend fun getCCToken(context: Context, url: String): String? {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to url
            )
            val res = app.post(tokenUrl, headers).text
            val parsed = res?.let {
                try {
                    mapper.readValue(it, object : TypeReference<CCToken>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${CCToken::class.java}", e)
                    null
                }
            }
            val token = parsed?.data?.token
            if (token != null) {
                prefs.edit { putString("CCToken", token) }
                return token
            }
        } catch (e: Exception) {
            Log.e("DebugLog ChuoiChien", "getCCToken failed: ${e.message}")
        }
        return null
    }

    /**
     * Trades cacheToken for a chat room token by posting a fixed channel body; the result only
     * reaches cacheTokenRoom, so callers read it through topicRoom rather than from a return
     * value.
     */
    internal suspend fun joinRoomCC(){
        try {
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "Authorization" to "Bearer $cacheToken",
                "referer" to mainUrl
            )
            val json = """
                {
                  "channel": "channel"
                }
            """.trimIndent()

            val body = json.toRequestBody("application/json".toMediaType())            
            val res = app.post("https://api.chuoichientv.com/v1/encrypted/token", headers, requestBody = body).text
            val parsed = res?.let {
                try {
                    mapper.readValue(it, object : TypeReference<TokenCC>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${TokenCC::class.java}", e)
                    null
                }
            }
            val token = parsed?.token
            if (token != null) {
                cacheTokenRoom = token
            }
        } catch (e: Exception) {
            Log.e("DebugLog ChuoiChien", "getCCToken failed: ${e.message}")
        }
    }

    /**
     * Resolves the site address and guarantees a token. A cached address is reused unless the
     * "reload_<id>" flag is set, and in that case the method only fills cacheToken. Any exception
     * is logged and swallowed, which leaves cacheToken as it was.
     */
    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)

        try {
            val cachedUrl = prefs.getString(id, null)
            val reload = prefs.getBoolean("reload_$id", false)

            if (cachedUrl != null && !reload) {
                cacheToken = prefs.getString("CCToken", null) ?: getCCToken(context, cachedUrl)
                return
            }
            // Scrapes a fixed page for the first link to the site whose text carries the site
            // name, then follows its redirects; a missing or blank href falls back to
            // getLinkGithub.
            val document = app.get(url1).document
            val url =  document.select("a[href^=https://chuoichientv]").firstOrNull {
                it.text().contains("Chuối Chiên TV")
            }?.attr("href")?.takeIf { it.isNotBlank() }?.let { followRedirects(it) } ?: getLinkGithub(github)

            // Clears the reload flag together with storing the address, so the next call takes the
            // cached branch.
            prefs.edit {
                putString(id, url)
                    .putBoolean("reload_$id", false)
            }

            // A stored token wins over generating a new one, even when the address has just
            // changed.
            cacheToken = prefs.getString("CCToken", null) ?: getCCToken(context, url)
        } catch (e: Exception) {
            Log.e("DebugLog ChuoiChien", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * Runs the football listing and the highlight fetch at the same time and joins their lists; a
     * null list is dropped. An exception in mapLiveSearch cancels the sibling and propagates out,
     * because coroutineScope is used and that call has no try here.
     */
    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        coroutineScope {
            // Fetch all matches in parallel
            val footballJob = async { mapLiveSearch(apiUrl,baseUrl,now) }
            val highlight24hFootballJob = async { fetchHighLight(baseUrl, now) }
            val otherJobs = listOf(
                footballJob,
                highlight24hFootballJob,
            ).awaitAll().filterNotNull()

            val result = mutableListOf<LiveSearch>()

            otherJobs.forEach { result.addAll(it) }

            result
        }

    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    /**
     * Like the other sport fetchers, this passes skip=false, so every match with a start time is
     * kept. Errors are logged and turned into null.
     */
    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("$apiV2&sport=tennis",baseUrl,now)
        } catch (e: Exception) {
            Log.e("DebugLog Chuối Chiên", "fetchTennis failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("$apiV2&sport=billiards",baseUrl,now)
        } catch (e: Exception) {
            Log.e("DebugLog Chuối Chiên", "fetchBilliards failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("$apiV2&sport=basketball",baseUrl,now)
        } catch (e: Exception) {
            Log.e("DebugLog Chuối Chiên", "fetchBasketBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("$apiV2&sport=badminton",baseUrl,now)
        } catch (e: Exception) {
            Log.e("DebugLog Chuối Chiên", "fetchBaseBall failed: ${e.message}")
            null
        }
    }
    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("$apiV2&sport=volleyball",baseUrl,now)
        } catch (e: Exception) {
            Log.e("DebugLog Chuối Chiên", "fetchVolleyBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchCricket(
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

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? =
        supervisorScope {
            // Takes the digits at the end of the tag, so ".../external/123" gives "123"; a tag
            // without trailing digits returns null before any request.
            val matchId = Regex("(\\d+)$").find(tagUrl)?.groupValues?.get(1) ?: return@supervisorScope null
            // The streams of every commentator come from ChuoiChienLoadLink.kt and are ranked by
            // streamPriorityCC on their "<commentator>-<label>" names.
            this.loadLink("$matchUrl/$matchId")?.sortedBy { streamPriorityCC(it.serverName) }
        }

    /**
     * Lower numbers sort first: HD2 0, FHD2 1, HD3 2, FHD3 3, HD1 4, FHD1 5, anything else 6. Each
     * FHD test has to come before its HD test, because "FHD2" also contains "HD2". For example, a
     * stream named "x-FHD3" matches the third test and gets 3. The tests ignore case.
     */
    fun streamPriorityCC(label: String): Int {
        return when {
            label.contains("FHD2", true) -> 1
            label.contains("HD2", true) -> 0
            label.contains("FHD3", true) -> 3
            label.contains("HD3", true) -> 2
            label.contains("FHD1", true) -> 5
            label.contains("HD1", true) -> 4
            else -> 6
        }
    }

    /**
     * Returns null when ref is blank or the JSON fetch gives nothing. Otherwise each match with an
     * external id and both team names is mapped to a LiveSearch; the rest are dropped.
     */
    internal suspend fun mapLiveSearch(url: String, ref: String, now: ZonedDateTime, skip: Boolean = false): List<LiveSearch>? {
        if(ref.isBlank()) return null
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "Authorization" to "Bearer $cacheToken",
            "referer" to ref
        )
        val matches = AppUtils.getJson<CCMatches>(url, headers) ?: return null
        val result: List<LiveSearch> = matches.matches.mapNotNull {
            val externalId = it.externalId ?: return@mapNotNull null
            val homeName = it.teams?.home?.name ?: return@mapNotNull null
            val awayName = it.teams?.away?.name ?: return@mapNotNull null
            val link = "$matchUrl/$externalId"
            val name = "$homeName vs $awayName"
            val dateTimeString = it.matchTime
            // Without a parsed time the match is always dropped, whatever skip says.
            val time = if (dateTimeString == null) null else parseToLocalZoned(dateTimeString)

            // When skip is true, matches that started more than two hours earlier are dropped. For
            // example, a start at 18:00 with now at 20:30 is past 20:00, so it is dropped; with
            // skip false it is kept.
            if (time != null && (!now.isAfter(time.plusHours(2)) || !skip)) {
                val isStarted = now.isAfter(time)

                // A match that has not started shows its date as well, e.g. "19:45 24/03", while a
                // running one shows only "19:45".
                val formattedTime = time.format(DateTimeFormatter
                    .ofPattern(if(isStarted) "HH:mm" else "HH:mm dd/MM"))

                // The tag is the first commentator's name, falling back to the league name and
                // then to an empty string.
                val tag = it.blvs?.firstOrNull()?.name.let { blvName ->
                    if(blvName.isNullOrEmpty()) it.league?.name.orEmpty() else blvName
                }
                val home = it.teams?.home?.logo
                val away = it.teams?.away?.logo
                val homeUrl = home ?: ""
                val awayUrl = away ?: ""
                LiveSearch(name, link, homeUrl, awayUrl, null, formattedTime, tag, isStarted, PlayerMode.SPORTS, provider = id, startTime = time)
            } else null
        }
        return result
    }
    override val topicRoom: String?
        get() = cacheTokenRoom

    /**
     * Reads one chat frame. Anything that is not a String, fails to parse or lacks push.pub.data
     * gives null, as does any exception.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        // Lấy data.push.pub.data từ message data
        try {

            val raw = message as? String ?: return null
            val realTimeChat = try {
                mapper.readValue(raw, object : TypeReference<RealTimeChatCC>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${RealTimeChatCC::class.java}", e)
                null
            }
            val parsed = realTimeChat?.push?.pub?.data ?: return null

            // Messages without an id or text are dropped, and the id becomes lastId.
            val messageId = parsed.centrifugoMessageId ?: return null
            val text = parsed.text ?: return null
            if (text.startsWith("https://")) return null  // Bỏ qua
            val user = parsed.user
            val userName = user?.name ?: user?.username ?: return null // Bỏ qua không có userName
            val userAvatar = user?.avatar ?: ""
            val timestamp = parsed.timestamp ?: 0L

            // GIF avatars are blanked; a missing timestamp becomes 0.
            val finalUserAvatar = if (userAvatar.endsWith(".gif")) {
                ""  
            } else {
                userAvatar
            }

            return ChatMessageNew(
                text = text,
                nickname = userName,
                avatar = finalUserAvatar,
                timestamp = timestamp,
                lastId = messageId
            )
        }
        catch (e:Exception)
        {
            Log.e("DebugLog Chuối Chiên", "getMessage error: ${e.message}")
        }
        return null
    }

    /**
     * Fetches the chat history with the guest token and applies the same filters as getMessage.
     * The result is null on a parse failure, on missing messages or on any exception. A list can
     * still be empty when every message is filtered out.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {

            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "Authorization" to "Bearer $cacheToken",
                "referer" to mainUrl
            )

            val json = app.get(apiChat, headers).text

            val chatData = json?.let {
                try {
                    mapper.readValue(it, object : TypeReference<ChatDataCC>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${ChatDataCC::class.java}", e)
                    null
                }
            }

            val messages = chatData?.messages

            if (messages == null) return null

            val chatMessages = messages.mapNotNull { msg ->
                val messageId = msg.centrifugoMessageId ?: return@mapNotNull null
                val text = msg.text ?: return@mapNotNull null

                if (text.startsWith("https://")) return@mapNotNull null  // Bỏ qua các text là URL trực tiếp

                val userName = msg.user?.name ?: msg.user?.username ?: return@mapNotNull null // Bỏ qua không có userName
                val userAvatar = msg.user?.avatar ?: ""
                val timestamp = msg.timestamp ?: 0L

                val finalUserAvatar = if (userAvatar.endsWith(".gif")) {
                    ""  
                } else {
                    userAvatar
                }

                ChatMessageNew(
                    text = text,
                    nickname = userName,
                    avatar = finalUserAvatar,
                    timestamp = timestamp,
                    lastId = messageId
                )
            }

            return chatMessages
        }
        catch (e:Exception){
            Log.e("DebugLog Chuối Chiên", "getOldMessage error: ${e.message}")
        }
        return null 
    }

    override suspend fun sendMessage(message: String) {
    }
}
