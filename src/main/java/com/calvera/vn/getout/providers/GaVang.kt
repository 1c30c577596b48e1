/*
 * Turns one website's match data into live-match listings and stream links, and keeps the state
 * its chat box needs. Listing fetches build a MatchRequest with date, category and priority
 * filters, post it through mapLiveSearchGV and map each returned match to a LiveSearch. loadLink
 * opens the match page in a WebView and takes the first playlist request it sees. fetchMoto only
 * refreshes htCache, the key list that buildCBoxUrl uses to pick a chat box, and getOldMessage
 * reads that box's config to point serverChat at its socket pool.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Appends the 1-based position and key of the first entry whose name appears in blv, ignoring
 * case, so baseUrl must already carry a query string. For example, boxes [("x","k1"),("y","k2")]
 * and blv "Y live" give baseUrl + "&tid=2&tkey=k2". With no match, or an empty list, baseUrl is
 * returned unchanged.
 */
fun buildCBoxUrl(baseUrl: String, blv: String, boxId:  List<Pair<String, String>>): String {
    val blvLower = blv.lowercase()
    boxId.forEachIndexed { index, (key, value) ->
        val tid = index + 1
        if (blvLower.contains(key.lowercase())) {
            return "$baseUrl&tid=$tid&tkey=$value"
        }
    }
    return baseUrl
}

/**
 * Pulls name:"value" pairs from the body of a JS object in source order, keeping duplicates. A
 * name is either a run of word characters or a run of non-ASCII characters, and the value must be
 * non-empty and double-quoted. For example, `a:"1", b:"2"` gives [("a","1"), ("b","2")].
 */
fun parseHTMap(block: String): List<Pair<String,String>> {
    val regex = Regex("""(\w+|[^\x00-\x7F]+)\s*:\s*"([^"]+)"""")
    return regex.findAll(block)
        .map { it.groupValues[1] to it.groupValues[2] } // key -> value
        .toList()
}

object GaVang : LiveProvider {
    /**
     * Also used as the preferences key under which getRealMainUrl stores the resolved main URL.
     */
    override val id = "Gà Vàng"
    private const val PREF_MAIN_URL_TIME = "gavang_main_url_time"
    override val index = 4

    private const val apiUrl = "https://api-gavang.gvtv1.com"

    private val header = mapOf(
        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        "content-type" to "application/json"
    )

    /**
     * The window runs from 00:00 yesterday to 23:30 tomorrow in the zone of now, and both ends are
     * sent as UTC instants. Only category 0 with prior ≥ 3 is requested, sorted by prior
     * descending and then by schedule time. The JSON string is copied unchanged into every
     * result's ids.
     */
    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = coroutineScope {
        mapLiveSearchGV( apiUrl, baseUrl, MatchRequest(
            queries = listOf(
                Query(
                    field = "startDate",
                    type = "lte",
                    value = now.plusDays(1).withHour(23).withMinute(30).format(DateTimeFormatter.ISO_INSTANT)
                ),
                Query(
                    field = "startDate",
                    type = "gte",
                    value = now.minusDays(1).withHour(0).withMinute(0).format(DateTimeFormatter.ISO_INSTANT)
                ),
                Query( field = "categoryId", type = "eq", value = 0 ),
                Query( field = "prior", type = "gte", value = 3 )
            ),
            sorts = listOf(
                Sort(field = "prior", order = "desc"),
                Sort(field = "liveScheduleTime", order = "asc")
            )
        ), """{"label":8,"duration":["3","7"],"providerPush":6}""", now )
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String, now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        // Same as fetchPage but for category 2, with only a lower bound of 00:00 today and no
        // upper bound.
        mapLiveSearchGV(
            apiUrl, baseUrl, MatchRequest(
                queries = listOf(
                    Query(
                        field = "startDate",
                        type = "gte",
                        value = now.withHour(0).withMinute(0).format(DateTimeFormatter.ISO_INSTANT)
                    ),
                    Query( field = "categoryId", type = "eq", value = 2 ),
                    Query( field =  "prior", type =  "gte", value = 3 )
                ),
                sorts = listOf(
                    Sort(field = "prior", order = "desc"),
                    Sort(field = "liveScheduleTime", order = "asc")
                )
            ), """{"label":8,"duration":["3","7"],"providerPush":6}""",  now
        )
    }


    // Chỉ cập nhật bảng HT từ file JS, không trả về trận nào
    override suspend fun fetchMoto(
        baseUrl: String, now: ZonedDateTime
    ): List<LiveSearch>? {
        // The lazy match ends the HT block at the first "};" after "HT =". If no block is found,
        // htCache falls back to HT. A block with no parsable pairs gives an empty list, which is
        // stored as is.
        try {
            val jsText = app.get(jsUrl).text
            val htRegex = Regex("""\bHT\s*=\s*\{([\s\S]*?)\};""")
            val htBlock = htRegex.find(jsText)?.groupValues?.get(1)
            val map = htBlock?.let { parseHTMap(it) }

            htCache = map ?: HT
        } catch (e: Exception) {
            Log.e("DebugLog GaVang", "fetchPage failed", e)
            // fallback về default
            htCache = HT
        }
        // Always null, so this listing never contributes matches.
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        // Holds the stream found by the request callback. Only the first complete takes effect, so
        // later playlist requests are ignored.
        val deferredResults = CompletableDeferred<List<StreamSource>?>()
        val web = WebViewResolver(
            tagUrl
        )

        val result = web.resolveUsingWebView(
            requestCallBack = { request ->
                val requestUrl = request.url.toString()
                val isPlaylist = requestUrl.contains(".m3u8", ignoreCase = true)
                if (isPlaylist) {
                    // The two client-hint headers are dropped from the headers copied from the
                    // WebView request, and the rest go with the stream.
                    deferredResults.complete( listOf(
                        StreamSource(
                            url = request.url,
                            source = tagUrl,
                            headers = request.headers.toMap() - "sec-ch-ua" - "sec-ch-ua-mobile",
                            quality = Link.getQualityFromUrl(request.url),
                            isM3u8 = true
                        )
                    ))
                }
                isPlaylist
            } ,response = { response ->
                val responseUrl = response.url.toString()
                val isSegment = responseUrl.contains(".ts", ignoreCase = true)
                if (isSegment) {
                    // A segment response cancels the pending result.
                    deferredResults.cancel()
                }
                isSegment
            }
        ).let { (req, res) ->
            if (res != null) {
                // An unsuccessful response waits 15 seconds, logs its body and resolves to null. A
                // missing response falls through to the request result.
                if (res.isSuccessful) req else {
                    delay(15000)
                    res.body.string().let { text ->
                        Log.e("DebugLog GaVang","Skipping: $text")
                    }
                     null
                }
            }
            else req
        }

        // Null when the WebView produced no request or the response failed. Otherwise the deferred
        // result is returned.
        if (result == null) return@coroutineScope null

        return@coroutineScope deferredResults.await()

    }

    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)
        val savedMainUrl = prefs.getString(id, null)
        val savedTime = prefs.getLong(PREF_MAIN_URL_TIME, 0L)
        val now = System.currentTimeMillis()
        // Reuses a stored URL that is less than 24 h old (86,400,000 ms). The default time of 0
        // forces a refresh the first time.
        if (savedMainUrl != null && now - savedTime < 24 * 60 * 60 * 1000)  return

        // The trailing slash is removed so callers can append "/path".
        val newUrl =  getMainUrl().removeSuffix("/")
        prefs.edit {
            putString(id, newUrl)
                .putLong(PREF_MAIN_URL_TIME, now) // cập nhật thời gian lấy URL mới
        }
    }

    private suspend fun getMainUrl(): String {
        return try {
            val request = MatchRequest(
                queries = listOf(
                    Query(
                        field = "prior",
                        type = "gte",
                        value = 100
                    )
                )
            )
            // Only the queries list is sent, not the sorts.
            val map = mutableMapOf("queries" to request.queries)
            val body = AppUtils.toJson(map).toRequestBody("application/json".toMediaType())
            val response = app.post(
                "$apiUrl/banners/graph",
                headers = header,
                requestBody = body
            )
            // An unparsable banner reply gives the API host itself.
            val gaVangBar = AppUtils.tryParseJson<GaVangBar>(response.text) ?: return apiUrl
            // The first banner whose title contains "trực tiếp", ignoring case, supplies the URL.
            // If there is none, the plain-text fallback is fetched with CR and LF removed.
            gaVangBar.data.firstOrNull { it.title?.contains("trực tiếp", true) == true }?.refer
                ?: app.get(github).text.trim().replace("\r", "").replace("\n", "")
        } catch (e: Exception) {
            Log.e("DebugLog GaVang", "getRealMainUrl failed: ${e.message}")
            // If this fallback fetch also throws, the exception reaches getRealMainUrl uncaught.
            app.get(github).text.trim().replace("\r", "").replace("\n", "")
        }
    }

    /**
     * Matches without an id, a start date or a parsable start are dropped. With skip set, matches
     * that started more than two hours before now are dropped too.
     */
    suspend fun mapLiveSearchGV( api: String,  baseUrl: String, request: MatchRequest, ids: String, now: ZonedDateTime, skip: Boolean = false): List<LiveSearch>? {
        val json = AppUtils.toJson(request)
        val body = json.toRequestBody("application/json".toMediaType())
        val response = AppUtils.getJsonPost<GaVangPage>(
            api.plus("/matches/graph"), body
        ) ?: return null
        return response.data.mapNotNull { match ->
            val matchId = match.id ?: return@mapNotNull null
            val team1 = match.team1?.lowercase()?.replace(" ", "-")
            val team2 = match.team2?.lowercase()?.replace(" ", "-")
            // The page slug is both team names lowercased with spaces as hyphens, followed by the
            // id. For example, "Team A" and "Team B" with id 42 give "/team-a-vs-team-b-42".
            // loadLinkStreams reads the id back as the text after the last hyphen.
            val url = "$baseUrl/$team1-vs-$team2-$matchId"
            val timeInstant = match.startDate ?: return@mapNotNull null
            val timeStart = timeInstant.parseToLocalZoned(convertToVietnam = true) ?: return@mapNotNull null
            if ( now.isAfter(timeStart.plusHours(2)) && skip) return@mapNotNull null
            // Live needs both the API flag and a start time already past.
            val isLive = now.isAfter(timeStart) && match.isLive == true
            // Live matches show only the time. Others add day/month, such as "19:30 05/03".
            val time = timeStart.format(DateTimeFormatter.ofPattern(when {
                isLive -> "HH:mm"
                else -> "HH:mm dd/MM"

            }))
            val avatar1 = match.team1Logo ?: ""
            val name1 = match.title ?: "Đang cập nhật"
            val avatar2 = match.team2Logo ?: ""
            // The commentator field is preferred over the league name, and buildCBoxUrl later
            // matches against this same commentator field.
            val league = match.blv ?: match.league
            LiveSearch(
                name = name1,
                url = url,
                poster = avatar1,
                avatar2 = avatar2,
                time = time,
                league = league,
                isLive = isLive,
                ids = ids,
                timeStart = timeStart
            )
        }
    }

    /* ---------------- CHAT ---------------- */
    override var apiChat: String = "https://www3.cbox.ws/box/?boxid=3552999&boxtag=RcAcUZ"
    /**
     * Replaced by getOldMessage with the socket URI and pool read from the box page.
     */
    override var serverChat: String = "wss://flr-la0.cbox.ws:4430/?pool=3-3552999-0"

    override val userName: String = ""
    override val password: String = ""

    /**
     * Set from the page's lpid value by getOldMessage.
     */
    private var lp: Int? = null

    override fun getMessage(message: Any): ChatMessageNew? {
        // Only String payloads are parsed. Any other type yields null.
        return (message as? String)?.let { parseMessageCBox(it) }
    }


    override suspend fun getOldMessage(): List<ChatMessageNew>? = try {
        val document = app.get(apiChat).document
        // Tìm script chứa var config
        val script = document.select("script").firstOrNull { it.data().contains("var config") }
        val html = script?.data() ?: ""
        // A missing value becomes 0 or an empty string. A non-numeric value makes toInt throw,
        // which returns null from the catch below.
        val srv = extractValueBlv(html, "srv")?.toInt() ?: 0
        // This local id hides the object's id for the rest of the block.
        val id  = extractValueBlv(html, "id") ?: ""
        val tid = extractValueBlv(html, "tid")?.toInt() ?: 0
        lp = extractValueBlv(html, "lpid")?.toInt() ?: 0
        // The pool has the form "srv-id-tid", for example "3-123-0".
        val pool = "$srv-$id-$tid"
        val query = "?pool=$pool"
        serverChat = (extractValueBlv(html, "wsuri_https") ?: "wss://flr-la0.cbox.ws:4431/") + query
        getAllMessage(document)
    } catch (e: Exception) {
        Log.e("DebugLog GaVang", "getOldMessage error: ${e.message}")
        null
    }

    override suspend fun sendMessage(message: String) {
        // GaVang chỉ đọc chat, không cần gửi
    }

    override val topicRoom: String?
        get() = null

    /**
     * Default name-to-key list for chat boxes. Its order matters because buildCBoxUrl sends each
     * entry's position as tid.
     */
    internal val HT = listOf(
        "son" to "b1f7690ce7fd9abd",
        "péo" to "51ae8cf527af7594",
        "súp" to "a8f50549d0913e5b",
        "mõm" to "718be3be5e442409",
        "bừm" to "a8451d1b60cd898b",
        "gầy" to "681eeafd1fe40883",
        "nhí" to "3e7999063e0bdb9f",
        "ngố" to "98cb7eeecc4a49c9",
        "phệ" to "61dd1fbe9d3c8b7a"
    )

    private const val github = "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/gavangtv"
    private const val jsUrl = "https://xem2.gv05.live/assets/index-Dx25NX7i.js"

    /**
     * Null until fetchMoto runs, so readers fall back to HT.
     */
    internal var htCache: List<Pair<String, String>>? = null

}
