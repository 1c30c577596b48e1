/*
 * Supplies live football and volleyball listings, stream links and chat wiring for one site
 * through the LiveProvider contract. Each listing method runs a live query and a top-match query
 * in parallel, passes both to GaVang.mapLiveSearchGV, then merges, dedupes and sorts the results.
 * loadLink fetches a match's commentator id and stream record concurrently, and rewrites apiChat
 * from that id and the tag map in htCache, which fetchMoto fills, or the built-in HT list.
 * getOldMessage reads the page at whatever apiChat currently holds, including a value set by
 * loadLink, and rebuilds serverChat from its config script.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

object KhanDaiA2 : LiveProvider {
    override val index: Int = 53
    override val id: String = "Khán Đài A2"
    private val apiUrl = "https://api-khandai.gvtv1.com"
    /**
     * Returns null only when baseUrl is empty. Each branch turns a null or thrown result into an
     * empty list, so one failing query still leaves the other's matches. The live query also
     * requires start_date at or after the server time, while the top query has no time bound.
     * Example: live gives urls [a,b] and top gives [b,c]; distinctBy keeps the first b, which
     * comes from the live list, giving [a,b,c], then sorts it by startTime.
     */
    override suspend fun fetchPage(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? = coroutineScope {
        if (baseUrl.isEmpty()) return@coroutineScope null
        val liveDeferred = async {
            try {
                val body = MatchRequest(
                    9, 1, "start_date",
                    queries = listOf(
                        Query("is_live", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("start_date", "gte", getServerTimeIso()),
                        Query("desc", "equal", "FOOTBALL")
                    )
                )
                // Only the football calls pass the trailing true; the volleyball calls leave that
                // argument at its default.
                GaVang.mapLiveSearchGV(apiUrl,baseUrl,body, id, now, true)?: emptyList()
            } catch (e: Exception) {
                Log.e("DebugLog KhanDai", "fetchPage failed", e)
                emptyList()
            }
        }

        val hotDeferred = async {
            try {
                val body = MatchRequest(
                    9, 1, "start_date",
                    queries = listOf(
                        Query("is_top", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("desc", "equal", "FOOTBALL")
                    )
                )
                GaVang.mapLiveSearchGV(apiUrl,baseUrl,body, id, now, true) ?: emptyList()
            } catch (e: Exception) {
                Log.e("DebugLog KhanDai", "fetchPage failed", e)
                emptyList()
            }
        }
        (liveDeferred.await() + hotDeferred.await())
            .distinctBy { it.url }
            .sortedBy { it.startTime }
    }

    /**
     * Uses the same two-query merge as fetchPage, filtered on VOLLEYBALL and without the extra
     * true argument.
     */
    override suspend fun fetchVolleyBall(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? = coroutineScope {
        if (baseUrl.isEmpty()) return@coroutineScope null
        val liveDeferred = async {
            try {
                val body = MatchRequest(
                    9, 1, "start_date",
                    queries = listOf(
                        Query("is_live", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("start_date", "gte", getServerTimeIso()),
                        Query("desc", "equal", "VOLLEYBALL")
                    )
                )
                GaVang.mapLiveSearchGV(apiUrl,baseUrl,body, id, now)?: emptyList()
            } catch (e: Exception) {
                Log.e("DebugLog KhanDai", "fetchPage failed", e)
                emptyList()
            }
        }

        val hotDeferred = async {
            try {
                val body = MatchRequest(
                    9, 1, "start_date",
                    queries = listOf(
                        Query("is_top", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("desc", "equal", "VOLLEYBALL")
                    )
                )
                GaVang.mapLiveSearchGV(apiUrl,baseUrl,body, id, now) ?: emptyList()
            } catch (e: Exception) {
                Log.e("DebugLog KhanDai", "fetchVolleyBall failed", e)
                emptyList()
            }
        }
        (liveDeferred.await() + hotDeferred.await())
            .distinctBy { it.url }
            .sortedBy { it.startTime }
    }
    /**
     * Sports this provider has no query for return null rather than an empty list.
     */
    override suspend fun fetchBaseBall(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBasketBall(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchTennis(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBoxing(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchCricket(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    override suspend fun fetchBilliards(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    /**
     * Only fetchMoto sets this; while it is still null, loadLink uses HT instead.
     */
    private var htCache: List<Pair<String, String>>? = null

    // Only refreshes the commentator tag map from the site's JS bundle into htCache; returns no matches
    override suspend fun fetchMoto(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        // Any failure, or a bundle without a DT object literal, stores HT, so htCache is non-null
        // once this method has run.
        htCache = try {
            val jsContent = app.get(jsUrl).text
            // Lazily captures the text between the braces of the first DT = {...}; assignment,
            // ending at the first closing brace followed by a semicolon.
            val regex = """\bDT\s*=\s*\{([\s\S]*?)\};""".toRegex()
            val match = regex.find(jsContent)
            match?.groupValues?.get(1)?.let { parseHTMap(it) } ?: HT
        } catch (e: Exception) {
            Log.e("DebugLog GaVang", "fetchPage failed", e)
            HT
        }
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    private val github = "https://raw.githubusercontent.com/sample-user/getout/refs/heads/main/txt/khandai"
    /**
     * Downloads the base url only when none is stored under the provider id or the reload_<id>
     * flag is set. It then stores the url and clears the flag in one edit. Errors are only logged.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val old = prefs.getString(id, null)
            val reload = prefs.getBoolean("reload_$id", false)

            // Nếu đã có URL cũ và không yêu cầu reload thì bỏ qua
            if (old != null && !reload) return

            // Strips carriage returns and newlines so a line break in the text file doesn't end up
            // inside the stored url.
            val cleaned = app.get(github)
                .text.trim()
                .replace("\r","")
                .replace("\n", "")
            prefs.edit {
                putString(id, cleaned)
                putBoolean("reload_$id", false)
            }
        } catch (e: Exception) {
            Log.e("DebugLog KhanDai", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * supervisorScope keeps one failing child from cancelling its sibling. A failure that surfaces
     * at await is caught by the outer catch, which returns null.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = supervisorScope {
        try {
            // The match id is the text after the last hyphen of the tag url, so a url ending in
            // -8812 gives 8812.
            val id = tagUrl.substringAfterLast("-")
            val blvDeferred = async {
                val blvUrl = "$apiUrl/matches/graph"
                val body = MatchRequest(
                    queries = listOf(
                        Query("id", "equal", id)
                    )
                )
                // Only the queries list is serialized into the JSON body, not the whole
                // MatchRequest.
                val requestBody = mutableMapOf("queries" to body.queries).toJson()
                    .toRequestBody("application/json".toMediaType())
                // Runs the blocking read on the IO dispatcher; any request or parse error yields a
                // null page instead of throwing.
                val page: GaVangPage? = withContext(Dispatchers.IO) {
                    try {
                        app.post(blvUrl, requestBody = requestBody).body.byteStream().use {
                            mapper.readValue(it, GaVangPage::class.java)
                        }
                    } catch (e: Exception) {
                        Log.e("getJsonPost JSON_DEBUG", "Error parsing ${GaVangPage::class.java}", e)
                        null
                    }
                }
                // Returns the commentator id of the first match returned, or null when the page or
                // its data is empty.
                page?.data?.firstOrNull()?.blv
            }
            val streamDeferred = async {
                val streamUrl = "$apiUrl/match/$id/live"
                val body = app.get(streamUrl).text ?: return@async null
                try {
                    mapper.readValue(body, object : TypeReference<GaVangStream>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${GaVangStream::class.java}", e)
                    null
                }
            }
            // A missing commentator id becomes an empty string. apiChat is rewritten before the
            // stream is checked, so the chat box changes even when the method then returns null.
            val blv = blvDeferred.await() ?: ""
            val cboxId = blv
            val cboxTag = htCache ?: HT
            apiChat = buildCBoxUrl(this@KhanDaiA2.apiChat, cboxId, cboxTag)
            // Qualities are listed in a fixed order: HD1 to HD3, SD1 to SD3, then the source field
            // as QT. Blank entries are dropped. Example: if only hd2 and source are set, the
            // result is [HD2, QT].
            val stream = streamDeferred.await() ?: return@supervisorScope null
            listOfNotNull(
                stream.hd1.takeIf { !it.isNullOrBlank() }?.let { "HD1" to it },
                stream.hd2.takeIf { !it.isNullOrBlank() }?.let { "HD2" to it },
                stream.hd3.takeIf { !it.isNullOrBlank() }?.let { "HD3" to it },
                stream.sd1.takeIf { !it.isNullOrBlank() }?.let { "SD1" to it },
                stream.sd2.takeIf { !it.isNullOrBlank() }?.let { "SD2" to it },
                stream.sd3.takeIf { !it.isNullOrBlank() }?.let { "SD3" to it },
                stream.source.takeIf { !it.isNullOrBlank() }?.let { "QT" to it },
            ).mapNotNull { (quality, url) ->
                url.takeIf { it.isNotEmpty() }?.let {
                    // Each source plays as HLS with a fixed desktop browser user agent and the tag
                    // url as referer.
                    StreamSource(quality, StreamFile(it, StreamType.HLS,headers = mapOf( "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                        "referer" to tagUrl)))
                }
            }
        } catch (e: Exception) {
            Log.e("DebugLog loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }
    override val userName: String = ""
    override val password: String = ""
    /**
     * This default is replaced whenever getOldMessage succeeds.
     */
    override var serverChat: String = "wss://flr-la0.cbox.ws:4430/?pool=3-3553000-0"
    /**
     * loadLink rewrites this per match, and getOldMessage reads from it.
     */
    override var apiChat: String = "https://www3.cbox.ws/box/?boxid=3553000&boxtag=uROpSt"
    override val topicRoom: String? get() {
        return null
    }

    /**
     * Sending is a no-op for this provider.
     */
    override suspend fun sendMessage(message: String) {

    }

    /**
     * Only raw String frames are parsed; any other message type yields null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return when (message) {
            is String -> parseMessageCBox(message)
            else -> null
        }
    }
    /**
     * Finds the script containing var config on the apiChat page. It builds the pool as
     * srv-id-tid, where missing values become 0 or an empty string, so srv 2, id 77 and tid 1 give
     * ?pool=2-77-1. It appends that pool to wsuri_https, or to the fixed fallback socket, to form
     * serverChat, then returns the messages already on the page. A non-numeric srv or tid throws
     * and the method returns null.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            val res = app.get(apiChat)
            val doc = res.document
            val script = doc.select("script")
                .find { it.data().contains("var config") }?.data() ?: ""
            val srv = extractValueBlv(script, "srv")?.toInt() ?: 0
            var idpool = extractValueBlv(script, "id") ?: ""
            val tid = extractValueBlv(script, "tid")?.toInt() ?: 0
            idpool = "$srv-$idpool-$tid"
            val idpoolUrl = "?pool=$idpool"
            val wsUri = extractValueBlv(script, "wsuri_https") ?: "wss://flr-la0.cbox.ws:4431/"
            serverChat = "$wsUri$idpoolUrl"
            getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog GaVang", "getOldMessage error: ${e.message}")
            null
        }
    }

    private val jsUrl = "https://khandaia2.me/assets/index-C8nReLpZ.js"

    /**
     * Fallback tag map used while htCache is unset or when the bundle parse fails; loadLink passes
     * it to buildCBoxUrl.
     */
    internal val HT = listOf(
        "gáy" to "1655ce321bbcd60b",
        "phàm" to "ec9de3685d386367",
        "mây" to "98a281cd536a0ea2",
        "cay" to "43bf481b34447b63",
        "kaka" to "99df902efcb3d747",
        "mân" to "2c3b9a3e000b24e7",
        "cò" to "2a61e535b49cc90c"
    )
}
