package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object TiuLam : LiveProvider {

    /* ================== CORE ================== */

    override val index: Int = 4
    override val id: String = "Tiếu Lâm"
    override var apiChat: String = "https://www3.cbox.ws/box/?boxid=3555938&boxtag=LfswCe"
    override var serverChat: String = "wss://flr-la0.cbox.ws:4431/?pool=3-3555938-0"
    override val userName = ""
    override val password = ""

    private const val url1 = "https://tieulam.tv"
    private const val github =
        "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/gavangtv"

    private var mainUrl = "https://sv1.tieulam1.live"
    var apiUrl = "https://api.tlap12062026.xyz"
    var jsUrl = "https://sv1.tieulam1.live/assets/index-C9Al4z29.js"
    var blv = "phe"

    private var lp: Int? = null

    private val header = mapOf(
        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        "content-type" to "application/json"
    )

    private val QC = listOf(
        "to" to Pair(6, "be694e8182e5797c"),
        "ngo" to Pair(5, "87cfa5c13bed68a5"),
        "beo" to Pair(4, "49c7f2c6e9a608b3"),
        "teo" to Pair(3, "154553124168a087"),
        "ti" to Pair(2, "1eb7e9c96862253e"),
        "phe" to Pair(1, "8d0d70182d141ff4")
    )
    private var qcCache: List<Pair<String, Pair<Int, String>>>? = null

    /* ================== ENTRY POINT ================== */

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        val requestBody = MatchRequest()
        val match = async { mapLiveSearchGV(requestBody, "Bóng Đá", now) }
        match.await()
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = coroutineScope {
        val vol = listOf(
            Query("idType", "eq", 6),
        )
        val requestBody = MatchRequest(queries = vol)
        val match = async { mapLiveSearchGV(requestBody, "Bóng Chuyền", now) }
        match.await()
    }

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


    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {

        try {
            if (tagUrl.isBlank()) return@coroutineScope null
            val sources = mutableListOf<StreamSource>()

            sources += StreamSource(
                name = "Website sự kiện (nalkorp)",
                url = serverChat,
                isM3u8 = false,
                mode = PlayerMode.CHAT
            )

            val body = AppUtils.toJson(
                mapOf(
                    "queries" to listOf(
                        Query("matchId", "eq", tagUrl.substringAfterLast("-").toInt())
                    )
                )
            ).toRequestBody("application/json".toMediaType())
            val data = AppUtils.getJsonPost<GaVangPage>("$apiUrl/matches/graph", body)?.data?.firstOrNull()

            // DRM Google
            sources += StreamSource(
                name = "DRM Google",
                url = data?.refer ?: "",
                isM3u8 = true,
                isDrmProtected = true,
                mode = PlayerMode.DRM_LICENSE,
                headers = mapOf(
                    "origin" to "https://www.vmo.live",
                    "referer" to "https://www.vmo.live/",
                    "user-agent" to "UAT-Version/0.11.17b(3)-20232007-debug (Linux; Android 12, Pixel 5)"
                ),
                license = mapOf(
                    "keysFound" to listOf(
                        mapOf(
                            "url" to data?.drmbac1?.clearKeysLicenseURL,
                            "type" to "Widevine",
                            "keyId" to data?.drmbac1?.keyId,
                            "key" to data?.drmbac1?.key,
                            "headers" to mapOf(
                                "Origin" to "https://www.vmo.live",
                                "Referer" to "https://www.vmo.live/"
                            )
                        )
                    ),
                    "originUrl" to data?.refer
                )
            )

            // HLS Google
            sources += StreamSource(
                name = "HLS Google",
                url = data?.refer2 ?: "",
                isM3u8 = true,
                mode = PlayerMode.HLS,
                headers = mapOf(
                    "origin" to "https://www.vmo.live",
                    "referer" to "https://www.vmo.live/"
                )
            )
            sources += DataStore.applicant.mapIndexed { index, refer ->
                StreamSource(
                    name = "LINKS ${index + 1}",
                    url = refer,
                    isM3u8 = true,
                    mode = PlayerMode.HLS,
                    headers = mapOf(
                        "origin" to "https://www.vmo.live",
                        "referer" to "https://www.vmo.live/"
                    )
                )
            }

            return@coroutineScope sources

        } catch (_: Exception) {

        }
        return@coroutineScope null

    }

    override fun getTopicRoom(): String? = null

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
        if (message !is String) return null
        return parseMessageCBox(message)
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val url: String = try {
                val js = app.get(jsUrl).text
                val maybeNl = "nl\\s*=\\s*\"(https://www3\\.cbox\\.ws[^\"]+)\"".toRegex()
                    .find(js)?.groupValues?.get(1)

                val qcObjText = "\\bQC\\s*=\\s*\\{([\\s\\S]*?)\\};".toRegex().find(js)
                    ?.groupValues?.get(1)
                val chosen = qcObjText?.let { parseQC(it) } ?: QC
                qcCache = chosen

                val base = maybeNl ?: apiChat
                buildCBoxUrl(base, blv, chosen)
            } catch (e: Exception) {
                Log.e("DebugLog ${id}", "getOldMessage failed", e)
                apiChat
            }

            val doc = app.get(url).document
            val scriptContent = doc.select("script").run {
                find { it.data().contains("var config") }?.data()
            }.orEmpty()

            val srv = extractValueBlv(scriptContent, "srv")?.toInt() ?: 0
            val chatId = extractValueBlv(scriptContent, "id") ?: ""
            val tid = extractValueBlv(scriptContent, "tid")?.toInt() ?: 0
            lp = extractValueBlv(scriptContent, "lpid")?.toInt() ?: 0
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
        typeStream: String,
        now: ZonedDateTime,
        checkLongLive: Boolean = false
    ): List<LiveSearch>? {
        val body = AppUtils.toJson(requestBody).toRequestBody("application/json".toMediaType())
        return AppUtils.getJsonPost<GaVangPage>("$apiUrl/matches/graph", body)?.let { json ->
            json.data.mapNotNull { event ->
                val id = event.id ?: return@mapNotNull null

                val team1 = event.team1?.lowercase()?.replace(" ", "-")
                val team2 = event.team2?.lowercase()?.replace(" ", "-")
                val url = "$mainUrl/$team1-vs-$team2-$id"

                val start = event.startDate?.let { parseToLocalZoned(it, true) } ?: return@mapNotNull null
                if (checkLongLive && now.isAfter(start.plusHours(2))) return@mapNotNull null

                val isLive = now.isAfter(start) && event.isLive == true
                val time =
                    start.format(DateTimeFormatter.ofPattern(if (isLive) "HH:mm" else "HH:mm dd/MM"))

                LiveSearch(
                    name = event.title ?: "Đang cập nhật",
                    url = url,
                    posterUrl = event.team1Logo.orEmpty(),
                    posterProgramUrl = event.team2Logo.orEmpty(),
                    time = time,
                    blv = event.blv ?: event.league,
                    isLive = isLive,
                    mode = PlayerMode.SPORTS,
                    typeStream = typeStream,
                    startTime = start
                )
            }
        }
    }

    /* ================== HELPER ================== */

    private suspend fun getMainUrl(): String {
        return try {
            val res = app.get(url1)
            val script = res.document.select("script").firstOrNull {
                it.data().contains("window.__NUXT__.config") && it.data().contains("API_URL")
            }?.data().orEmpty()
            apiUrl = Regex("""API_URL\s*:\s*"(https://[^"]+)"""").find(script)?.groupValues?.get(1)
                ?: apiUrl

            val query = MatchRequest(
                queries = listOf(
                    Query(field = "prior", operator = "gte", value = 100)
                )
            )
            val queryMap = mutableMapOf("queries" to query.queries)

            val requestBody = AppUtils.toJson(queryMap).toRequestBody("application/json".toMediaType())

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
