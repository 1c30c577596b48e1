/*
 * Lists one source's match schedule and resolves a playable stream for a chosen match. fetchPage
 * has to run first: it downloads the day's list, replaces respCache with it and returns the
 * football entries. fetchBilliards then reads billiards entries from that same cache without
 * another request. Each raw DataChangTV passes through fetchResultChangTV, which builds a
 * LiveSearch whose url points at the match detail endpoint. loadLink later fetches that detail
 * and, in parallel, a text file from which it derives the chat socket address and the stream
 * referer. getRealMainUrl keeps the base URL in shared preferences under the provider id.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.core.content.edit
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext


/**
 * Accepts data either as a JSON array or as a single object. An array becomes a list, an object
 * becomes a one-element list, and null or a scalar becomes an empty list, so callers never have to
 * handle both shapes.
 */
fun Json2ChangTV.toList(mapper: ObjectMapper): List<DataChangTV> {
    return when {
        data?.isArray == true -> mapper.convertValue(
            data,
            object : TypeReference<List<DataChangTV>>() {}
        )

        data?.isObject == true -> listOf(mapper.convertValue(data, DataChangTV::class.java))
        else -> emptyList()
    }
}

object ChangTV : LiveProvider {
    override val id: String = "Cháng"
    override val index: Int = 61
    override var apiChat: String = ""
    /**
     * loadLink overwrites this with an address derived from the fetched server text each time it
     * succeeds that far.
     */
    override var serverChat: String = "wss://chat.choangtv.info/chat/connect"
    override val userName = ""
    override val password = ""
    private var cacheKeyId: String? = null
    /**
     * Text file read both by getRealMainUrl, through getLinkGithub, and by loadLink, which takes
     * its part after the last pipe.
     */
    private const val github = "https://cdn.jsdelivr.net/gh/example-dev/getout@main/txt/changtv"
    private const val url1 = "https://bit.ly/choangtv"

    /**
     * Only football and billiards are offered by this source; this and the other category fetchers
     * below return null.
     */
    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    /**
     * Starts empty and is replaced only after fetchPage parses a response, so a failed request
     * keeps the previous list and fetchBilliards returns null until one fetch has succeeded.
     */
    private var respCache: List<DataChangTV> = listOf()
    /**
     * Returns null to drop a match that lacks an id, either logo or a parseable time, or that
     * falls outside the time window. isForced marks the football path, which uses the tournament
     * as the title and applies a two-hour cutoff.
     */
    private fun fetchResultChangTV(
        baseUrl: String,
        match: DataChangTV,
        now: ZonedDateTime,
        isForced: Boolean = false
    ): LiveSearch? {
        // Without a caster, the text before the first pipe in league is used; for example, "A | B
        // | C" gives "A".
        val blv = match.caster ?: match.league?.substringBefore("|")?.trim()
        val matchId = match.id ?: return null
        // Takes the text between the first and the last pipe, so "A | B | C" gives "B". If league
        // has no pipe, both substring calls return the whole string, so the league itself is used.
        val tourName = match.league?.substringBeforeLast("|")?.substringAfter("|")?.trim() ?: ""
        val eventName = "${match.name1} vs ${match.name2}"
        val name = if (isForced) tourName else eventName
        val homeLogo = match.logo1 ?: return null
        val awayLogo = match.logo2 ?: return null
        // A missing time, or one that parseToLocalZoned cannot turn into a value, drops the match.
        val startTime = match.time?.let { parseToLocalZoned(it) } ?: return null
        // Applies on the forced path only: a match is dropped once two hours have passed since its
        // start, even if it is still flagged live.
        if (now.isAfter(startTime.plusHours(2)) && isForced) return null
        // Live needs both a start in the past and the live flag. For example, with a start at
        // 19:00 and now at 19:30, live=true keeps the match with tag "19:00", while live=false
        // makes it drop under the five-minute rule below.
        val isLive = now.isAfter(startTime) && match.live == true
        val time = startTime.format(
            DateTimeFormatter.ofPattern(
                if (isLive) "HH:mm" else "HH:mm dd/MM"
            )
        )
        // Matches that started more than 5 minutes ago and are not live are dropped
        if (now.isAfter(startTime.plusMinutes(5)) && !isLive) return null
        // loadLink later recovers the matchId as the text after the last "=", which is used for
        // the chat room.
        val url = "$baseUrl/matchSchedule/getDetail?matchId=$matchId"
        // The arguments are positional and must follow LiveSearch's constructor order; the id
        // passed here is this provider's id, not the match id.
        return LiveSearch(
            name,//tên trận
            url,
            homeLogo,
            awayLogo,
            null,
            time,
            blv,
            isLive,
            PlayerMode.SPORTS,
            null,
            null,
            id,
            startTime
        )
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        // An empty base URL means it has not been resolved yet, so no request is made.
        if (baseUrl.isEmpty()) return null
        // LocalDate's toString gives the ISO yyyy-MM-dd form of now's date.
        val url = "$baseUrl/matchSchedule/getList?date=${now.toLocalDate()}"
        val headers = mapOf("user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36")
        // Both network and parse failures are caught here, logged and turned into null, which
        // returns null before respCache is touched.
        val resp = withContext(Dispatchers.IO) {
            try {
                app.get(url, headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<Json2ChangTV>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${Json2ChangTV::class.java}", e)
                null
            }
        } ?: return null
        respCache = resp.toList(mapper)
        // The category must match the football label exactly. distinctBy keeps the first entry per
        // detail URL, which means per matchId, before the list is sorted by start time.
        return respCache.mapNotNull { match ->
            if (match.category != "BÓNG ĐÁ") return@mapNotNull null
            fetchResultChangTV(baseUrl, match, now,true)
        }.distinctBy { it.url }.sortedBy { it.startTime }
    }

    /**
     * Reuses the cache filled by fetchPage, with isForced left false, so titles show the two teams
     * and the two-hour cutoff does not apply.
     */
    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty() || respCache.isEmpty()) return null
            respCache.mapNotNull { match ->
                if (match.category != "BIDA") return@mapNotNull null
                fetchResultChangTV(baseUrl, match, now)
            }.distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog ChangTV", "fetchBilliards failed: ${e.message}")
            null
        }
    }

    /**
     * Runs the detail request and the server-file request concurrently. It returns a single HD HLS
     * source, or null if either part fails or no stream URL is present.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? {
        return coroutineScope {
            try {
                // For a URL ending in matchId=123, this gives "123", which becomes the chat room
                // parameter.
                val keyId = tagUrl.substringAfterLast("=")
                // runCatching with getOrNull turns any failure of this request into a null result
                // instead of cancelling the scope.
                val respDeferred = async {
                    runCatching {
                        val text = app.get(tagUrl).text
                        val json = try {
                            mapper.readValue(text, object : TypeReference<Json2ChangTV>() {})
                        } catch (e: Exception) {
                            Log.e("JSON_DEBUG", "Error parsing ${Json2ChangTV::class.java}", e)
                            null
                        } ?: return@async null
                        json.toList(mapper)
                    }.getOrNull()
                }
                val serverDeferred = async {
                    runCatching {
                        app.get(github).text.trim()
                            .replace("\r", "")
                            .replace("\n", "")
                            .removeSuffix("/")
                            .substringAfterLast("|")
                    }.getOrNull()
                }
                // Without the server text there is no referer or chat address, so the whole call
                // returns null even if the detail request succeeded.
                val chat = serverDeferred.await() ?: return@coroutineScope null
                serverChat =
                    chat.replace("https://", "wss://chat.").replace("http://", "ws://chat.") +
                            "/chat/connect?r=$keyId"
                val resp = respDeferred.await()
                // Only the first entry's liveUrl is used, and an empty string counts as missing.
                val hls = resp?.firstOrNull()?.liveUrl?.takeIf { it.isNotEmpty() }
                hls?.let {
                    return@coroutineScope mutableListOf(
                        StreamSource(
                            "HD",
                            StreamFile(
                                file = it,
                                streamType = StreamType.HLS,
                                headers = mapOf(
                                    "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                                    "referer" to "$chat/"
                                )
                            )
                        )
                    )
                }
                return@coroutineScope null
            } catch (e: Exception) {
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                return@coroutineScope null
            }
        }
    }

    /**
     * Chat is not handled for this source: no message is parsed, sending does nothing and there is
     * no history.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return null
    }

    override val topicRoom: String? get() = cacheKeyId

    override suspend fun sendMessage(message: String) {
        return
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }

    /**
     * Skips the lookup when a URL is already stored and the reload flag is false. Otherwise it
     * resolves the URL again and clears the flag. On failure it stores a fixed fallback but leaves
     * the reload flag as it was.
     */
    override suspend fun getRealMainUrl(context: Context) {
        val prefs: SharedPreferences = MainActivity.prefsProvider(context)
        try {
            val cached = prefs.getString(id, null)
            if (cached != null && !prefs.getBoolean("reload_$id",false)){
                return
            } else {
                val url = getLinkGithub(github)
                Log.d("DebugLog ChangTV", "getRealMainUrl resolved=$url")
                // The edit block from the KTX extension is applied asynchronously, since commit
                // defaults to false.
                prefs.edit {
                    putString(id, url)
                        .putBoolean("reload_$id",false)
                }
            }
        } catch (e: Exception) {
            Log.e("DebugLog ChangTV", "getRealMainUrl failed: ${e.message}")
            prefs.edit {
                putString(id, "https://api.choangtv.info")
            }
        }
        return
    }
}
