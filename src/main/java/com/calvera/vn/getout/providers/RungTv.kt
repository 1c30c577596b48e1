/*
 * Scrapes the Rung90 site for football matches and their HLS streams, resolves and caches the
 * site's base URL, and reads cbox chat. The site's pages embed their match list as a JSON array
 * assigned to `var lives` inside a script tag. `fetchPage` and `loadLink` both pull that array out
 * with the same regex and parse it with Jackson into `JsonRungTv` entries. `fetchPage` turns the
 * first 20 entries into schedule rows. `loadLink` picks the one entry whose id matches the page
 * URL and returns its stream links. `getRealMainUrl` stores the base URL in provider preferences,
 * and the other sport fetchers return null.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.coroutineScope

object RungTv : LiveProvider {
    /**
     * Serves both as the preferences key for the cached base URL (and the "reload_Rung90" flag)
     * and as the provider tag written into each `LiveSearch`.
     */
    override val id = "Rung90"
    override val index = 7
    override val apiChat: String = "https://www5.cbox.ws/box/?boxid=YOUR_BOX_ID&boxtag=YOUR_BOX_TAG"
    override val serverChat: String = "wss://flr-eu4.cbox.ws:4434/?pool=5-YOUR_BOX_ID-0"
    override val userName: String = ""
    override val password: String = ""

    private const val github =
        "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/rungtv"

    val apiLink = "https://r90-stream-source.team4pro.site/"
    override val topicRoom: String? = null
    private const val url1: String = "https://rung90.com"


    override suspend fun loadLink(tagUrl: String): List<StreamSource>? {
        return coroutineScope {
            try {
                // 1. Lấy tag (slug) từ URL
                val tag = tagUrl
                    .substringAfterLast("-")     // 355653.html
                    .substringBeforeLast(".")    // 355653

                val document = app.get(tagUrl).document
                val scriptElement = document.select("script").firstOrNull {
                    it.data().contains("var lives")
                }
                // Pages without a script containing "var lives" yield null instead of an empty
                // list.
                val scriptData = scriptElement?.data() ?: return@coroutineScope null
                // `[\s\S]` lets the capture span newlines, and the lazy `*?` stops at the first
                // "];" after the opening bracket.
                val regex = Regex("""var\s+lives\s*=\s*(\[[\s\S]*?]);""")
                val jsonArray = regex.find(scriptData)?.groupValues?.get(1)
                val matches = jsonArray?.let {
                    try {
                        // A parse failure is logged and turned into null, so `loadLink` returns
                        // null instead of throwing.
                        ObjectMapper().readValue(it, object : TypeReference<List<JsonRungTv>>() {})
                    } catch (e: Exception) {
                        Log.e("array JSON_DEBUG", "Error parsing ${List::class.java}", e)
                        null
                    }
                } ?: return@coroutineScope null
                // Only the first entry whose id equals the tag is used; no match means no sources.
                val match = matches.firstOrNull { it.id == tag } ?: return@coroutineScope null
                val hlsLive = match.hlsLive ?: return@coroutineScope null

                // Blank URLs are dropped and repeated URLs keep their first occurrence before
                // numbering. Because the index counts only the surviving links, server names run
                // HLS-1, HLS-2 with no gaps.
                hlsLive.filter { !it.url.isNullOrBlank() }.distinctBy { it.url }
                    .mapIndexedNotNull { index, hls ->
                        hls.url?.let {
                            StreamSource(
                                serverName = "HLS-${index + 1}",
                                files = StreamFile(
                                    url = it,
                                    type = StreamType.HLS,
                                    headers = mapOf(
                                        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                                        "referer" to apiLink
                                    )
                                )
                            )
                        }
                    }
            } catch (e: Exception) {
                // Any network or parsing error ends in null for this URL.
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                null
            }
        }
    }

    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)
        val cached = prefs.getString(id, null)
        // ✅ Nếu có cache và không cần reload thì dùng luôn
        val needReload = prefs.getBoolean("reload_$id", false)
        // ✅ Nếu đã có cache và không cần reload thì return sớm
        if (cached != null && !needReload) return

        try {
            // 1️⃣ Tải trang chính của Rung90 để lấy link mới nếu có
            val doc = app.get(url1).document
            // The current live-site address is read from the href of the anchor with id "web-live"
            // on the home page.
            val liveHref = doc.selectFirst("a#web-live")?.attr("href")
            if (!liveHref.isNullOrEmpty()) {
                // ✅ Parse xong -> ghi cache, đặt lại reload = false
                prefs.edit {
                    putString(id, liveHref.removeSuffix("/"))
                        .putBoolean("reload_$id", false)
                }
            } else {
                // 2️⃣ Nếu không parse được trên web → fallback sang GitHub
                val fallback = resolveMainUrlFromNetwork(github)
                prefs.edit {
                    putString(id, fallback)
                        .putBoolean("reload_$id", false)
                }
            }
        } catch (e: Exception) {
            // On failure nothing is written, so the old cache and reload flag stay as they were.
            Log.e("DebugLog RungTv", "getRealMainUrl failed: ${e.message}")
        }
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // Only raw string frames are parsed as cbox messages; any other type gives null.
        if (message is String) return parseMessageCBox(message)
        return null
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        val document = app.get(baseUrl).document
        val scriptElement = document.select("script").firstOrNull { it.data().contains("var lives") }
        val scriptData = scriptElement?.data() ?: return null
        val regex = Regex("""var\s+lives\s*=\s*(\[[\s\S]*?]);""")
        val jsonArray = regex.find(scriptData)?.groupValues?.get(1)
        val matches = jsonArray?.let {
            try {
                ObjectMapper().readValue(it, object : TypeReference<List<JsonRungTv>>() {})
            } catch (e: Exception) {
                Log.e("array JSON_DEBUG", "Error parsing ${List::class.java}", e)
                null
            }
        } ?: return null

        // Only the first 20 entries are considered, and entries with no time or an unparsable time
        // are dropped.
        return matches.take(20).mapNotNull { item ->
            val name = item.teamA?.name + " vs " + item.teamB?.name
            // Builds the page URL that `loadLink` later parses. For example, nameNoUtf8 "a-vs-b"
            // and id "355653" give baseUrl + "/a-vs-b-355653.html".
            val newUrl = baseUrl + "/" + item.nameNoUtf8 + "-" + item.id + ".html"
            val date = item.time?.let { parseToLocalZoned(it) }
            date?.let {
                // Keeps a match until two hours after its start. With a start of 19:00, a now of
                // 20:30 or exactly 21:00 is kept, while 21:01 is dropped.
                if (!now.isAfter(it.plusHours(2))) {
                    val isLive = now.isAfter(it)
                    // Matches that have started show only the clock time, while upcoming ones also
                    // show day and month.
                    val formatPattern = if (isLive) "HH:mm" else "HH:mm dd/MM"
                    LiveSearch(
                        title = name,
                        imgTeam1 = item.teamA?.picture ?: "",
                        imgTeam2 = item.teamB?.picture ?: "",
                        time = it.format(DateTimeFormatter.ofPattern(formatPattern)),
                        blv = item.blvBongLive ?: item.league?.name,
                        isLive = isLive,
                        playerMode = PlayerMode.SPORTS,
                        url = newUrl,
                        provider = this.id,
                        startTime = it
                    )
                } else null
            }
        }
    }

    override suspend fun fetchHighLight(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }


    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            // Loads the chat box page and hands its document to `getAllMessage`. Errors are logged
            // and turned into null.
            return getAllMessage(app.get(apiChat).document)
        } catch (err: Exception) {
            Log.e("DebugLog BunCha", "getOldMessage error: ${err.message}")
            return null
        }
    }

    override suspend fun sendMessage(message: String) {
    }
}
