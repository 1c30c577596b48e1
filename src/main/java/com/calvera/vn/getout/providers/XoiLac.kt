/*
 * Lists matches from a sports site as LiveSearch entries and decodes chat messages that arrive
 * over MQTT. fetchPage and the sport fetchers load a listing page, map each match card through
 * toSearchResult, keep the first card for each URL and sort by start time. Downloaded pages are
 * shared through htmlCache, so a sport fetcher called after fetchPage with the same URL reads that
 * page without a new request. Chat payloads go through decompress and then parseMessageXL, and the
 * script-scanning helpers serve stream loading.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew
import org.jsoup.nodes.Document
import org.json.JSONArray
import java.util.zip.Inflater
import kotlin.text.Charsets
import kotlin.text.RegexOption
import android.util.Log
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.parallelMap
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

// Reads the JSON array assigned to "list_stream" in a page script; the first entry of each item is the URL.
fun extractXoiUrls(doc: Document): List<String> {
    val script = doc.select("script").firstOrNull {
        it.html().contains("var list_stream")
    } ?: return emptyList()

    val html = script.html()

    // The lazy match stops at the first "];" after the declaration, so nested arrays such as
    // [["u","a"]]; are captured whole. With no match the result is an empty list.
    val jsonStr = Regex("var\\s+list_stream\\s*=\\s*(\\[.*?]);", RegexOption.DOT_MATCHES_ALL)
        .find(html)?.groupValues?.get(1) ?: return emptyList()

    val jsonArray = JSONArray(jsonStr)
    // Each item must be an array whose first entry is a string, or getJSONArray and getString
    // throw. distinct keeps first-seen order, so [["a","x"],["b"],["a"]] gives ["a", "b"].
    return (0 until jsonArray.length())
        .map { i -> jsonArray.getJSONArray(i).getString(0).replace("\\/", "/") }
        .distinct()
}

/**
 * Inflates a zlib stream into one 4096-byte buffer, so at most 4096 bytes of output are decoded. A
 * failed inflate returns "binary(N)", where N is the input length, so callers never get an
 * exception.
 */
fun decompress(data: ByteArray): String {
    val inflater = Inflater()
    return try {
        inflater.setInput(data)
        val buffer = ByteArray(4096)
        val size = inflater.inflate(buffer)
        String(buffer, 0, size, Charsets.UTF_8)
    } catch (e: Exception) {
        "binary(${data.size})"
    } finally {
        inflater.end()
    }
}

/**
 * Example: "x|^av|^hi|^f2|^170|^id|^f5|^f6|^f7|^f8|^bob" drops "x" and splits into ten parts,
 * giving avatar "av", text "hi", timestamp 170, lastId "id" and nickname "bob". Any exception also
 * yields null.
 */
fun parseMessageXL(decoded: String): ChatMessageNew? = try {
    // Text before the first "|^" is discarded. At least ten fields are required: field 1 is the
    // text, field 9 the name, and field 3 the time, which defaults to 0.
    val parts = decoded.substringAfter("|^").split("|^")
    // Every index read is below ten, so once this check passes safe() never falls back to an empty
    // string. A string without "|^" stays whole and gives one part.
    if (parts.size < 10) null
    else ChatMessageNew(
        text = parts.safe(1),
        avatar = parts.safe(0),
        nickname = parts.safe(9),
        lastId = parts.safe(4),
        timestamp = parts.safe(3).toLongOrNull() ?: 0L
    )
} catch (e: Exception) {
    null
}

fun List<String>.safe(index: Int) = getOrNull(index) ?: ""

/**
 * Scans scripts in document order and returns the first URL found. Within one script an .m3u8 URL
 * beats urlStream, which beats stream_urls. With nothing found it returns an empty string.
 */
fun extractAnyStreamUrl(doc: Document): String {
    val scripts = doc.getElementsByTag("script")
    // Matches lazily up to the first ".m3u8" and then keeps characters until &, " or '. A query
    // string is therefore kept only up to its first &, so ".m3u8?t=1&u=2" ends at "?t=1".
    val m3u8Regex = Regex("(https?:\\/\\/.*?\\.m3u8[^&\"']*)")
    val urlStreamRegex = Regex("var\\s+urlStream\\s*=\\s*\"([^\"]+)\"")
    val streamUrlsRegex = Regex("stream_urls\\s*=\\s*\\[(.+?)\\];", RegexOption.DOT_MATCHES_ALL)
    val jsonEntryRegex = Regex("\"(https?:\\\\/\\\\/[^\"]+)\"")

    for (script in scripts) {
        val text = script.data()

        m3u8Regex.find(text)?.let { return it.groupValues[1] }
        urlStreamRegex.find(text)?.let { return it.groupValues[1] }

        // The first script that holds stream_urls ends the scan. It returns that array's first
        // entry, or an empty string, without checking later scripts.
        streamUrlsRegex.find(text)?.let { match ->
            val urls = match.groupValues[1]
                .let { jsonEntryRegex.findAll(it) }
                .map { it.groupValues[1].replace("\\/", "/") }
                .toList()
            return urls.firstOrNull() ?: ""
        }
    }

    return ""
}

object XoiLac : LiveProvider {
    override val id = "Xôi Lạc"
    override val index = 1
    override val serverChat = "wss://emqx.api-score.com/mqtt"
    override val userName = ""
    override val password = ""
    override val topicRoom = "chat/room/6362206e7e42f3850b75692c/message"
    override val apiChat = ""
    /**
     * Starts as url1. getRealMainUrl assigns it only after resolving from the network, not when it
     * finds a stored preference.
     */
    var sendUrl: String = url1

    private const val url1 = "https://xoilacz.vip"
    private const val github = "https://raw.githubusercontent.com/example-owner/getout/refs/heads/main/txt/xoilactv"

    /**
     * Returns null when the card has no "/truc-tiep/" link or extractStartTimeFromUrl finds no
     * time in it, so the start time comes from the link and not from the card text. With skip
     * true, a match that started more than two hours before now is dropped; no caller here passes
     * skip.
     */
    fun Element.toSearchResult(
        mainUrl: String,
        now: ZonedDateTime,
        skip: Boolean = false,
    ): LiveSearch? {
        val home = this.selectFirst(".grid-match__team--home-name")?.text()?.trim() ?: ""
        val away = this.selectFirst(".grid-match__team--away-name")?.text()?.trim() ?: ""
        val title = "${home.trim()} vs ${away.trim()}".replace("(w)", "", true)

        val url = this.select("a[href*=/truc-tiep/]").firstOrNull()?.attr("href") ?: return null
        val homeLogo = this.select(".team-logo-group-home-logo img").getOrNull(0)?.absUrl("src") ?: ""
        val awayLogo = this.select(".team-logo-group-away-logo img").getOrNull(0)?.absUrl("src") ?: ""

        val league = this.selectFirst(".grid-match__league span")?.text()?.trim() ?: ""

        val timeStart = extractStartTimeFromUrl(url) ?: return null
        if (now.isAfter(timeStart.plusHours(2)) && skip) return null

        // Live only means the start has passed. A start of 18:00 with now at 19:00 is live and
        // shows "18:00", while a future match also shows day and month.
        val isLive = now.isAfter(timeStart)
        val time = if (isLive) timeStart.format(DateTimeFormatter.ofPattern("HH:mm"))
        else timeStart.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))

        return LiveSearch(
            title = title,
            url = getMovieUrl(mainUrl, url),
            imgTeam1 = homeLogo,
            imgTeam2 = awayLogo,
            time = time,
            blv = league,
            isLive = isLive,
            playerMode = PlayerMode.SPORTS,
            startTime = timeStart,

            provider = id
        )
    }


    /**
     * Always downloads, even when the URL is cached. coroutineScope returns only after the
     * download ends, so the stored Deferred is already complete. A failed download throws before
     * anything is stored, leaving any older entry in place.
     */
    suspend fun fetchAndCache(url: String): Document {
        val deferred = coroutineScope {
            async {
                Jsoup.connect(url).get()
            }
        }
        htmlCache[url] = deferred
        return deferred.await()
    }

    // Reuses a pending or finished fetch of the same url when one is cached
    suspend fun getCachedDocument(url: String): Document {
        // As in fetchAndCache, the stored Deferred is complete and failures are not cached.
        // Entries are never removed here, so a page stays cached until fetchAndCache replaces it.
        val deferred = htmlCache.getOrPut(url) {
            coroutineScope {
                async {
                    Jsoup.connect(url).get()
                }
            }
        }
        return deferred.await()
    }
    private val htmlCache = ConcurrentHashMap<String, Deferred<Document>>()

    /**
     * Skips the network when a URL is stored under id and the reload flag is false. Otherwise it
     * resolves the URL, stores it and clears the flag. Failures are only logged.
     */
    override suspend fun getRealMainUrl(context: android.content.Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val cached = prefs.getString(id, null)
            val needsReload = prefs.getBoolean("reload_$id", false)
            if (cached != null && !needsReload) {
                return
            }
            val resolved = resolveMainUrlFromNetwork(github, url1)
            sendUrl = resolved
            prefs.edit().putString(id, resolved).putBoolean("reload_$id", false).apply()
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "getRealMainUrl failed: ${e.message}")
        }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return null
    }
    /**
     * Input that is not an MqttMessage gives null. decompress catches its own errors, so an
     * undecodable payload becomes "binary(N)", which lacks "|^" and parses to null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return try {
            val mqtt = message as? MqttMessage ?: return null
            val decompressed = decompress(mqtt.payload)
            parseMessageXL(decompressed)
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "getMessage failed: ${e.message}")
            null
        }
    }

    override suspend fun sendMessage(message: String) {}

    /**
     * Unlike the sport fetchers, this has no try/catch, so network errors reach the caller. It
     * always downloads, which refreshes the cached page that later sport fetchers reuse.
     */
    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        val doc = fetchAndCache(baseUrl)
        val items = doc.select(".match-football-item")
        return items.parallelMap {
            it.toSearchResult(baseUrl, now)
        }
            .distinctBy { it.url }.sortedBy { it.startTime }
    }


    override suspend fun loadLink(
        tagUrl: String
    ): List<StreamSource>? {
        return xoiLacLoadLink(tagUrl)
    }

    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty()) return null
            // Reuses a page already fetched for this URL, so fetchPage and the sport fetchers can
            // share one download and differ only in the card class they select.
            val doc = getCachedDocument(baseUrl)
            val items = doc.select("div.grid-matches__item.match-tennis-item")
            items.parallelMap {
                it.toSearchResult(baseUrl, now)
            }
                .distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "fetchTennis failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty()) return null
            val doc = getCachedDocument(baseUrl)
            val items = doc.select("div.grid-matches__item.match-basketball-item")
            items.parallelMap {
                it.toSearchResult(baseUrl, now)
            }
                .distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "fetchBasketBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty()) return null
            val doc = getCachedDocument(baseUrl)
            val items = doc.select("div.grid-matches__item.match-badminton-item")
            items.parallelMap {
                it.toSearchResult(baseUrl, now)
            }
                .distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "fetchBaseBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty()) return null
            val doc = getCachedDocument(baseUrl)
            val items = doc.select("div.grid-matches__item.match-volleyball-item")
            items.parallelMap {
                it.toSearchResult(baseUrl, now)
            }
                .distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "fetchVolleyBall failed: ${e.message}")
            null
        }
    }


    override suspend fun fetchBoxing(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return try {
            if (baseUrl.isEmpty()) return null
            val doc = getCachedDocument(baseUrl)
            val items = doc.select("div.grid-matches__item.match-lol-item")
            items.parallelMap {
                it.toSearchResult(baseUrl, now)
            }
                .distinctBy { it.url }.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog XoiLac", "fetchMoto failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchCricket(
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

}
