/*
 * Scrapes a live-sports site: it finds the site's current API and main addresses, lists matches
 * from a JSON match endpoint, and turns a match page URL into HLS stream sources. loadLink stores
 * the result of loadLinkIsLive in blv. getOldMessage later matches blv against an alias table to
 * choose chat box parameters. getOldMessage also rewrites serverChat and lpId from the chat page's
 * config script, so serverChat holds its initial value until that call succeeds. Prefs keyed by id
 * hold the resolved main URL, which getRealMainUrl fills when it is missing or flagged for reload.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.ZoneId

/**
 * Returns every `name: { ID: n, Key: "..." }` entry of a JS object body as (name, (id, key)) in
 * source order, e.g. `ti:{ID:2,Key:"ab"}` gives ("ti", (2, "ab")); no match gives an empty list,
 * and an ID beyond Int range makes toInt throw.
 */
fun parseQC(block: String): List<Pair<String, Pair<Int, String>>> {
    val regex = Regex(
        """(\w+)\s*:\s*\{\s*ID\s*:\s*(\d+)\s*,\s*Key\s*:\s*"([^"]+)"""",
        RegexOption.DOT_MATCHES_ALL
    )
    return regex.findAll(block).map {
        val name = it.groupValues[1]
        val id = it.groupValues[2].toInt()
        val key = it.groupValues[3]
        name to Pair(id, key)
    }.toList()
}

/**
 * The first alias, in list order, that is a substring of the normalized blv wins, so a blv
 * containing both "ti" and "phe" gets the "ti" ids with the built-in table; e.g. blv "Phe" appends
 * "&tid=1&tkey=" plus its key. A null list or no match returns baseUrl unchanged.
 */
fun buildCBoxUrl(baseUrl: String, blv: String, boxIds: List<Pair<String, Pair<Int, String>>>?): String {
        if (boxIds != null) {
            val blvNorm = normalize(blv.lowercase())
            for ((alias, ids) in boxIds) {
                val aliasNorm = alias.lowercase()
                if (blvNorm.contains(aliasNorm)) {
                    val (tid, tkey) = ids
                    return "$baseUrl&tid=$tid&tkey=$tkey"
                }
            }
        }
    return baseUrl
}

/**
 * Takes the value after a whole-word `key:`, skipping one opening quote and stopping at a quote,
 * comma or brace: `srv: 3,` gives "3" and `id:"abc"` gives "abc", but `srv: 3 ,` gives "3 ", which
 * later fails toInt; null when the key is absent.
 */
fun extractValueBlv(script: String, key: String): String? {
    val regex = Regex("\\b$key\\b\\s*:\\s*\"?([^\",}]+)")
    return regex.find(script)?.groupValues?.get(1)
}

/**
 * "UTC-4" is a fixed offset with no daylight shift, and the output drops the offset, e.g.
 * 12:00:00.000 UTC becomes "...T08:00:00.000".
 */
fun getServerTimeIso(): String {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
    return ZonedDateTime.now(ZoneId.of("UTC-4")).toLocalDateTime().format(formatter)
}

object TiuLam : LiveProvider {

    /* ================== CORE ================== */

    override val index: Int = 4
    /**
     * Also serves as the prefs key for the main URL, the base of the "reload_" flag key, and the
     * log tag.
     */
    override val id: String = "Tiếu Lâm"
    override var apiChat: String = "https://www3.cbox.ws/box/?boxid=3555938&boxtag=LfswCe"
    /**
     * Replaced by getOldMessage with a value built from the chat page's config.
     */
    override var serverChat: String = "wss://flr-la0.cbox.ws:4431/?pool=3-3555938-0"
    override val userName = ""
    override val password = ""

    private const val url1 = "https://tieulam.tv"
    private const val github =
        "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/gavangtv"

    /**
     * Prefix of every match URL built in mapLiveSearchGV.
     */
    var mainUrl = "https://sv1.tieulam1.live"
    /**
     * Overwritten by getMainUrl when the site config exposes an API_URL.
     */
    var apiUrl = "https://api.tlap12062026.xyz"
    var jsUrl = "https://sv1.tieulam1.live/assets/index-C9Al4z29.js"
    /**
     * Set by loadLink and read by getOldMessage to pick the chat box; "phe" applies until loadLink
     * runs.
     */
    var blv = "phe"

    /**
     * Set by getOldMessage, 0 when the config lacks lpid.
     */
    private var lpId: Int? = null

    private val header = mapOf(
        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        "content-type" to "application/json"
    )

    /**
     * Fallback alias table for buildCBoxUrl when the site script has no QC object; entry order
     * decides which alias matches first.
     */
    private val QC = listOf(
        "to" to Pair(6, "be694e8182e5797c"),
        "ngo" to Pair(5, "87cfa5c13bed68a5"),
        "beo" to Pair(4, "49c7f2c6e9a608b3"),
        "teo" to Pair(3, "154553124168a087"),
        "ti" to Pair(2, "1eb7e9c96862253e"),
        "phe" to Pair(1, "8d0d70182d141ff4")
    )
    /**
     * Holds the table most recently chosen by getOldMessage.
     */
    private var qcCache: List<Pair<String, Pair<Int, String>>>? = null

    /* ================== ENTRY POINT ================== */

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        fetchPageCoroutine(baseUrl, now)
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        fetchVolleyBallCoroutine(baseUrl, now)
    }

    /**
     * Each of these sports returns null at once without any request.
     */
    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? =null

    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null


    override suspend fun fetchBoxing(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null


    /**
     * The id is the text after the last '-', matching mapLiveSearchGV's URL form, e.g.
     * ".../a-vs-b-123" gives "123". The three children run concurrently under supervisorScope, and
     * any exception rethrown by await lands in the catch, so a failed child turns the whole call
     * into null.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = supervisorScope {
        try {
            val deferredJs = async { loadLinkJsDeferred(tagUrl) }
            val id = tagUrl.substringAfterLast("-")
            val deferredLive = async { loadLinkIsLive(id) } // gọi song song với deferredJs
            val deferredParse = async { loadLinkParseDeferred(id) }

            // đợi JS xong (không cần value)
            deferredJs.await()
            // A null result falls back to "gà", which getOldMessage then uses to choose chat box
            // ids.
            TiuLam.blv = deferredLive.await()?:"gà" // đợi luồng tính isLive xong
            // No parsed stream means null, not an empty list.
            val stream = deferredParse.await() ?: return@supervisorScope null // đợi parseDeferred

            // build list stream nếu không null
            val candidates = listOfNotNull(
                stream.hd1?.let { "HD1" to it },
                stream.hd2?.let { "HD2" to it },
                stream.hd3?.let { "HD3" to it },
                stream.sd1?.let { "SD1" to it },
                stream.sd2?.let { "SD2" to it },
                stream.sd3?.let { "SD3" to it },
                stream.source?.let { "QT" to it }
            )

            // Blank URLs are dropped, so the result can be an empty list; each kept source is HLS
            // with tagUrl as referer, in the HD1 to SD3 then QT order above.
            val sourceList: MutableList<StreamSource> = candidates.mapNotNull { (quality, rawUrl) ->
                val url = rawUrl.takeIf { it.isNotBlank() } ?: return@mapNotNull null
                StreamSource(
                    quality,
                    files = StreamFile(
                        url = url,
                        type = StreamType.HLS,
                        headers = mapOf(
                            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                            "referer" to tagUrl
                        )
                    )
                )
            }.toMutableList()

            return@supervisorScope sourceList
        }catch (e:Exception){
            Log.e("DebugLog loadLink","❌ Lỗi khi loadLink $tagUrl",e)
            return@supervisorScope null
        }
    }

    override val topicRoom: String? get() = null

    /**
     * Fetches only when no URL is stored or the reload flag is set, and clears the flag in the
     * same edit; the trailing slash is removed, and only prefs change here, not mainUrl.
     */
    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)
        val storedUrl = prefs.getString(id, null)
        val shouldReload = prefs.getBoolean("reload_" + id, false)

        if (storedUrl == null || shouldReload) {
            val newUrl = getMainUrl().removeSuffix("/")
            prefs.edit {
                putString(id, newUrl)
                    .putBoolean("reload_" + id, false)
            }
        }
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // Anything that is not a String is ignored.
        if (message !is String) return null
        return parseMessageCBox(message)
    }

    /**
     * Resolves the chat page from the site script, then reads its config. The inner try falls back
     * to apiChat on any failure, and the outer try turns later failures into null.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val url: String = try {
                val js = app.get(jsUrl).text
                val maybeNl = "nl\\s*=\\s*\"(https://www3\\.cbox\\.ws[^\"]+)\"".toRegex()
                    .find(js)?.groupValues?.get(1)

                // Captures lazily, up to the first "};", the body of the QC object.
                val qcObjText = "\\bQC\\s*=\\s*\\{([\\s\\S]*?)\\};".toRegex().find(js)
                    ?.groupValues?.get(1)
                // An empty parse result is non-null, so it replaces the built-in table and no
                // alias matches.
                val chosen = qcObjText?.let { parseQC(it) } ?: QC
                qcCache = chosen

                val base = maybeNl ?: apiChat
                buildCBoxUrl(base, blv, chosen)
            } catch (e: Exception) {
                Log.e("DebugLog ${id}", "getOldMessage failed", e)
                apiChat
            }

            // If no script contains "var config", the text is empty, every lookup below is null
            // and the defaults apply.
            val doc = app.get(url).document
            val scriptContent = doc.select("script").run {
                find { it.data().contains("var config") }?.data()
            }.orEmpty()

            val srv = extractValueBlv(scriptContent, "srv")?.toInt() ?: 0
            val chatId = extractValueBlv(scriptContent, "id") ?: ""
            val tid = extractValueBlv(scriptContent, "tid")?.toInt() ?: 0
            lpId = extractValueBlv(scriptContent, "lpid")?.toInt() ?: 0
            // With srv 3, id "abc" and tid 7, the value ends in "?pool=3-abc-7"; a non-numeric
            // srv, tid or lpid throws and the call returns null.
            serverChat =
                (extractValueBlv(scriptContent, "wsuri_https") ?: "wss://flr-la0.cbox.ws:4431") +
                        "?pool=$srv-$chatId-$tid"
            return getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog ${id}", "getOldMessage error: ${e.message}")
        }
        return null
    }

    override suspend fun sendMessage(message: String) {

    }

    /* ================== EVENT PARSE ================== */

    suspend fun mapLiveSearchGV(
        requestBody: MatchRequest,
        providerId: String,
        now: ZonedDateTime,
        checkLongLive: Boolean = false
    ): List<LiveSearch>? {
        // Posts requestBody as JSON to the match graph endpoint; a null response gives null rather
        // than an empty list.
        val body = requestBody.toJson().toRequestBody("application/json".toMediaType())
        return AppUtils.getJsonPost<GaVangPage>("$apiUrl/matches/graph", body)?.let { page ->
            page.data.mapNotNull { event ->
                val id = event.id ?: return@mapNotNull null

                // Names are lowercased with spaces turned to hyphens, e.g. "Team A", "Team B" and
                // id 42 give "$mainUrl/team-a-vs-team-b-42"; a null team becomes "null".
                val team1 = event.team1?.lowercase()?.replace(" ", "-")
                val team2 = event.team2?.lowercase()?.replace(" ", "-")
                val url = "$mainUrl/$team1-vs-$team2-$id"

                // Events without an id or a start date are skipped.
                val start = event.startDate?.let { parseToLocalZoned(it, true) } ?: return@mapNotNull null
                // With checkLongLive, a match that started at 18:00 is dropped at 20:01 but kept
                // at exactly 20:00, because isAfter is strict.
                if (checkLongLive && now.isAfter(start.plusHours(2))) return@mapNotNull null

                // Live needs both the event flag and a start in the past; live rows show only the
                // clock time, other rows add the day and month.
                val isLive = now.isAfter(start) && event.isLive == true
                val time =
                    start.format(DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM"))

                LiveSearch(
                    title = event.title ?: "Đang cập nhật",
                    url = url,
                    imgTeam1 = event.team1Logo.orEmpty(),
                    imgTeam2 = event.team2Logo.orEmpty(),
                    time = time,
                    blv = event.blv ?: event.league,
                    isLive = isLive,
                    playerMode = PlayerMode.SPORTS,
                    provider = providerId,
                    startTime = start
                )
            }
        }
    }

    /* ================== HELPER ================== */

    private suspend fun getMainUrl(): String {
        // Reads API_URL from the Nuxt config script of url1, posts a banner query to the API, and
        // returns the link of the first matching banner. Any exception, unparsable response or
        // missing banner falls back to getLinkGithub.
        return try {
            val res = app.get(url1)
            val script = res.document.select("script").firstOrNull {
                it.data().contains("window.__NUXT__.config") && it.data().contains("API_URL")
            }?.data().orEmpty()
            apiUrl = Regex("""API_URL\s*:\s*"(https://[^"]+)"""").find(script)?.groupValues?.get(1)
                ?: apiUrl

            val query = MatchRequest(
                queries = listOf(
                    Query(field = "prior", type = "gte", value = 100)
                )
            )
            // Only the queries list is sent, under "queries", so no other MatchRequest field
            // reaches the banner endpoint.
            val queryMap = mutableMapOf("queries" to query.queries)

            val requestBody = queryMap.toJson().toRequestBody("application/json".toMediaType())

            val response = app.post(
                "$apiUrl/banners/graph", headers = header,
                requestBody = requestBody
            ).text

            val data = AppUtils.tryParseJson<GaVangBar>(response)
            if (data == null) {
                getLinkGithub(github)
            }
            else {
                // Link of the banner titled "trực tiếp" (live), else the fallback list
                val bannerUrl = data.data.find {
                    it.title?.contains("trực tiếp", ignoreCase = true) == true
                }?.refer
                bannerUrl ?: getLinkGithub(
                    github
                )
            }

        } catch (e: Exception) {
            Log.e("DebugLog ${id}", "getRealMainUrl failed: ${e.message}")
            getLinkGithub(github)
        }
    }

}
