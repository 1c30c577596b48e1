/*
 * Lists live matches from a JSON match API, resolves the playable streams of a chosen match, and
 * reads its chat from a history endpoint and from websocket push frames. The object shares three
 * pieces of state: mainUrl (referer and scrape target), the guest bearer token cacheToken, and the
 * room token cacheTokenRoom, which topicRoom exposes. getRealMainUrl should run first so that
 * cacheToken is filled. loadLink then refreshes the room token through joinRoomBL, and joinBL
 * sends that token in its websocket connect command.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.followRedirects
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.mapper
import kotlinx.coroutines.async
import okhttp3.WebSocket

/**
 * Sends two newline-separated JSON commands in one frame: a connect with topicRoom as its token
 * (id 1), then a subscribe to the channel (id 2).
 */
fun joinBL(ws: WebSocket, provider: LiveProvider) {
    ws.send(
        """
    {"connect":{"token":"${provider.topicRoom}","name":"js"},"id":1}
    {"subscribe":{"channel":"bonglau"},"id":2}
    """.trimIndent()
    )
}

object BongLau : LiveProvider {
    override val id = "Bông Lau"
    override val index = 55
    private const val url1 ="https://bit.ly/xembdfree"
    /**
     * Each fetchPage call overwrites this. loadLink, getOldMessage and joinRoomBL send it as
     * referer, and playerBaseUrl scrapes the page at this address.
     */
    internal var mainUrl = "https://laude.bonglau.tv"
    /**
     * Read through getLinkGithub when the landing page yields no mirror link.
     */
    private const val github = "https://raw.githubusercontent.com/example-dev/getout/refs/heads/main/txt/bonglau"
    override val apiChat = "https://api-v2.chuoichientv.com/v2/chat/history?channel=bonglau&limit=50"
    /**
     * Comes from the CCToken preference or from getCCToken. It is sent as the Authorization bearer
     * for listing, chat history and room token requests.
     */
    private var cacheToken : String? = null
    /**
     * Only joinRoomBL sets this, and only on success, so a failed refresh keeps the previous
     * value.
     */
    private var cacheTokenRoom : String? = null
    private const val apiUrl = "https://api.chuoichientv.com/v1/matches?page=1&limit=10&sport=football&type=blv"
    private const val apiV2 = "https://api-v2.chuoichientv.com/v2/matches?page=1&limit=100&domain=bonglau"

    /**
     * mapLiveSearch appends a match's externalId to this to build the detail URL that loadLink
     * later fetches.
     */
    private const val matchUrl = "https://api-v2.chuoichientv.com/v2/matches/external"


    private const val tokenUrl = "https://api.chuoichientv.com/v1/guest-token/generate"

    override val serverChat: String = "wss://chat.chuoichientv.net/connection/websocket"
    override val userName: String = ""
    override val password: String = ""
    override val topicRoom: String?
        get() =cacheTokenRoom

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        // Stored before mapping so that later loadLink and chat calls send this base as referer.
        BongLau.mainUrl = baseUrl
        return@coroutineScope BongLau.mapLiveSearch("https://api-v2.chuoichientv.com/v2/matches?page=1&limit=100&domain=bonglau&sport=football&type=blv",baseUrl,now, true)
    }

    /**
     * Returns null when ref is blank or the listing cannot be fetched or parsed. A match is
     * dropped when its externalId, either team name or a parsable matchTime is missing. Example
     * with kickoff at 18:00: at 17:00 the entry is not live and shows "18:00" with its date. At
     * 19:00 it is live and shows "18:00". At 20:30 with skip set it is dropped, because 20:30 is
     * after 20:00.
     */
    internal suspend fun mapLiveSearch(url:String, ref:String,now: ZonedDateTime, skip:Boolean = false):List<LiveSearch>? {
        if (ref.isBlank()) return null
        val header = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", "Authorization" to "Bearer $cacheToken", "referer" to ref)
        val json = AppUtils.getJson<CCMatches>(url, header) ?: return null
        return json.matches.mapNotNull { match ->
            val mid = match.externalId ?: return@mapNotNull null
            val home = match.teams?.home?.name ?: return@mapNotNull null
            val away = match.teams?.away?.name ?: return@mapNotNull null
            val title = "$home vs $away"
            val time = match.matchTime?.let { parseToLocalZoned(it) } ?: return@mapNotNull null
            // With skip set, matches that started more than two hours ago are left out
            if (now.isAfter(time.plusHours(2)) && skip) return@mapNotNull null
            val isStarted = now.isAfter(time)
            val matchTime = time.format(DateTimeFormatter.ofPattern(if(isStarted) "HH:mm" else "HH:mm dd/MM"))
            // The blv field prefers the first commentator's name and uses the league name only
            // when that name is null or empty.
            val league = if(!match.blvs?.firstOrNull()?.name.isNullOrEmpty()) match.blvs?.firstOrNull()?.name.toString() else match.league?.name.toString()
            val href = "${matchUrl}/$mid?domain=bonglau"
            val homeLogo = match.teams?.home?.logo ?: ""
            val awayLogo = match.teams?.away?.logo ?: ""
            LiveSearch(title, href, homeLogo, awayLogo, time = matchTime, blv = league, isLive = isStarted, playerMode = PlayerMode.SPORTS, provider = id, startTime = time)
        }
    }

    /**
     * Starts the room token, player base URL and stream list requests concurrently. An exception
     * from any of them surfaces at its await and reaches the catch, which logs it and returns
     * null. A null stream list also yields null.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = supervisorScope {
        return@supervisorScope try {
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to BongLau.mainUrl
            )
            // Gọi song song các hàm
            val roomRequest = async {room()}
            val playerBaseUrlRequest =  async {playerBaseUrl()}
            val linkRequest = async {listAsync(tagUrl, headers)}
            val scrapedPlayerBaseUrl = playerBaseUrlRequest.await()
            val playerBaseUrl = if (scrapedPlayerBaseUrl != null) {
                scrapedPlayerBaseUrl
            } else {
                val baseUrlRequest = app.get("https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/bonglau").text
                // Keeps the last pipe-separated field with line breaks and the trailing slash
                // removed; for example "a|b/" plus a newline becomes "b".
                baseUrlRequest.trim().replace("\r", "").replace("\n", "").removeSuffix("/").substringAfterLast("|")
            }
            // Awaited so the room token attempt has finished before links are returned. joinRoomBL
            // catches its own errors, so this await does not throw.
            roomRequest.await()
            val links = linkRequest.await() ?: return@supervisorScope null
            // Each commentator block contributes its streams. The filter drops URLs ending in .mp4
            // and also streams with a null URL, because null is not equal to false. The remaining
            // streams are deduplicated and sorted by label, with null labels first.
            links.flatMap { cc ->
                cc.streams?.filter { it.url?.endsWith(".mp4") == false }?.distinct()?.sortedBy { it.label }?.mapNotNull { stream ->
                    val url = stream.url ?: return@mapNotNull null
                    val (typeLabel, streamType) = streamTypePriority(url)
                    val quality = stream.label ?: typeLabel
                    // The server name joins the block name and the quality: block A with label HD
                    // gives "A-HD". A stream without a label takes the quality that
                    // streamTypePriority derives from its URL. Every file carries the player base
                    // with a trailing slash as referer.
                    StreamSource(
                        serverName = "${cc.name}-$quality",
                        files = StreamFile(
                            url = url,
                            type = streamType,
                            headers = mapOf(
                                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                                "referer" to "$playerBaseUrl/"
                            )
                        )
                    )
                } ?: emptyList()
            }
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    // Lower value means higher priority; FHD labels are matched before the HD labels they contain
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

    override fun getMessage(message: Any): ChatMessageNew? {
        try {
            val raw = message as? String ?: return null
            val push = AppUtils.tryParseJson<RealTimeChatCC>(raw) ?: return null
            val realTime = push.push?.pub?.data ?: return null
            val txt = realTime.text ?: return null
            val isLink = txt.startsWith("https://")
            if(isLink) return null
            val name = realTime.user?.name ?:realTime.user?.username ?: return null
            val img = realTime.user?.avatar.let { if(it?.endsWith(".gif") == true) "" else it } ?:""
            val id = realTime.centrifugoMessageId ?: return null
            return ChatMessageNew(
                txt,
                name,
                img,
                realTime.timestamp ?: 0,
                id
            )
        } catch (e: Exception) {
            Log.e("DebugLog Bông Lau","getMessage error: ${e.message}")
            return null
        }
    }

    /**
     * Filters each history entry the same way getMessage filters live frames. A failed request or
     * parse returns null for the whole list.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            val header = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", "Authorization" to "Bearer $cacheToken", "referer" to mainUrl)
            val res = AppUtils.tryParseJson<ChatDataCC>(app.get(apiChat, header).text) ?:return null
            val messages = res.messages ?: return null

            messages.mapNotNull { result ->
                val id = result.centrifugoMessageId ?: return@mapNotNull null
                val text = result.text ?: return@mapNotNull null
                val isLink = text.startsWith("https://")
                if(isLink) return@mapNotNull null
                val name = result.user?.name ?: result.user?.username ?: return@mapNotNull null
                val img = result.user?.avatar.let { if(it?.endsWith(".gif") == true) "" else it } ?: ""
                ChatMessageNew(text, name, img, result.timestamp ?: 0, id)
            }
        } catch (e: Exception) {
            Log.e("DebugLog Bông Lau","getOldMessage error: ${e.message}")
            return null
        }
    }


    override suspend fun sendMessage(message: String) {

    }

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
       return null
    }

    /**
     * skip stays false here, so started matches are kept however long ago they began. Exceptions
     * are logged and return null.
     */
    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("${apiV2}&sport=tennis", baseUrl, now)
        }  catch (e: Exception) {
            Log.e("DebugLog Bông Lau","fetchTennis failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("${apiV2}&sport=billiards", baseUrl, now)
        }  catch (e: Exception) {
            Log.e("DebugLog Bông Lau","fetchBilliards failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("${apiV2}&sport=basketball", baseUrl, now)
        }  catch (e: Exception) {
            Log.e("DebugLog Bông Lau","fetchBasketBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("${apiV2}&sport=badminton", baseUrl, now)
        }  catch (e: Exception) {
            Log.e("DebugLog Bông Lau","fetchBaseBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            mapLiveSearch("${apiV2}&sport=volleyball", baseUrl, now)
        }  catch (e: Exception) {
            Log.e("DebugLog Bông Lau","fetchVolleyBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    /**
     * A stored mirror is reused unless the reload flag for this id is set; in that case only the
     * token is resolved. Otherwise the landing page is followed and the code takes the first link
     * whose href contains the site domain and whose text has the marker. Failing that it takes the
     * first a.btn-main link, then the hosted list. The result is saved with the reload flag
     * cleared. mainUrl is not set here, and exceptions are only logged.
     */
    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)
        try {
            val cached = prefs.getString(id, null)
            if(cached !=null && !prefs.getBoolean("reload_$id", false)) {
                // The stored token takes priority, so a new one is requested only when CCToken is
                // absent.
                cacheToken = prefs.getString("CCToken",null) ?: getCCToken(context,cached)
                return
            }
            // Resolve the current mirror from the landing page, falling back to the hosted list
            val landingUrl = followRedirects(url1)
            val res =app.get(landingUrl).document
            val mainLink = res.select("a[href*=bonglau.tv]")
                .firstOrNull { it.text().contains("L\u1ea6U CH\u00cdNH") }

            val link = mainLink?.attr("href")
                ?: res.select("a.btn-main").firstOrNull()?.attr("href")

            val newUrl = if (!link.isNullOrBlank()) {
                followRedirects(link)
            } else {
                getLinkGithub(github)
            }
            prefs.edit {
                putString(id, newUrl)
                putBoolean("reload_$id", false)
            }
            cacheToken = prefs.getString("CCToken",null) ?: getCCToken(context,newUrl)

        } catch (e: Exception) {
            Log.e("DebugLog Bông Lau","getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * Posts to the guest token endpoint with ref as referer, stores data.token under CCToken and
     * returns it. Any failure, or a missing token, returns null without touching preferences.
     */
    private suspend fun getCCToken(context: Context, ref:String): String? {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val header = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", "referer" to ref)
            val json = AppUtils.tryParseJson<CCToken>(app.post(tokenUrl, header ).text) ?: return null
            val token = json.data?.token ?: return null
            prefs.edit {
                putString("CCToken", token)
            }
            return token
        } catch (e: Exception) {
            Log.e("DebugLog CBông Lau","getCCToken failed: ${e.message}")
            return null
        }
    }

    /**
     * Posts the channel name as JSON, authorized with the guest token. The returned token replaces
     * cacheTokenRoom only when it is non-null.
     */
    internal suspend fun joinRoomBL() {
        try {
            val header = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36", "Authorization" to "Bearer $cacheToken", "referer" to mainUrl)

            val json = """
{
  "channel": "bonglau"
}
""".trimIndent()
            val req = json.toRequestBody("application/json".toMediaType())
            val token = AppUtils.tryParseJson<TokenCC>(app.post("https://api.chuoichientv.com/v1/encrypted/token", header , requestBody = req).text)
                ?.token
            if(token!=null) {
                cacheTokenRoom = token
            }
        } catch (e: Exception) {
            Log.e("DebugLog Bông Lau","getCCToken failed: ${e.message}")

        }

    }

    private suspend fun room() {
        BongLau.joinRoomBL()
    }

    /**
     * Joins the contents of every script tag on the mirror's home page and captures the quoted
     * http or https value after a playerBaseUrl key. Returns null when nothing matches. Request
     * errors are not caught here and reach loadLink through await.
     */
    private suspend fun playerBaseUrl(): String? {
        val html = app.get("${BongLau.mainUrl}/").document
        val scriptData = html.select("script").joinToString("\n") { it.data() }

        val regex = """playerBaseUrl\s*:\s*"(https?://[^"]+)"""".toRegex()
        return regex.find(scriptData)?.groupValues?.get(1)
    }

    /**
     * Returns the commentator stream blocks of the match detail. A parse failure is logged and
     * gives null, while request exceptions propagate to loadLink.
     */
    private suspend fun listAsync(tagUrl: String, header: Map<String, String>): ArrayList<BlvCC>? {
        val text = app.get(tagUrl, header).text
        // Parse failures are logged and treated as no data
        val detail: CCMatchesDetail? = if (text != null) {
            try {
                mapper.readValue(text, object : TypeReference<CCMatchesDetail>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${CCMatchesDetail::class.java}", e)
                null
            }
        } else {
            null
        }
        return detail?.data?.blvs_bonglau
    }
}
