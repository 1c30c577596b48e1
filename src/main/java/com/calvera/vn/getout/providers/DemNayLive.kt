/*
 * Supplies live-schedule listings and stream links for one sports source through the LiveProvider
 * contract. getRealMainUrl resolves a base URL once and caches it in shared preferences under the
 * provider id. fetchPage and fetchBasketBall build a query for today's schedule and hand it to
 * mapLiveSearch. mapLiveSearch downloads the JSON, filters and formats the events, and stores each
 * room id in the result url after an @@@ separator. loadLink splits that url apart again, reads
 * the room's streamers and turns each one into HLS sources.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object DemNayLive : LiveProvider {
    override val id: String = "Đêm Nay Live"
    override val apiChat: String = ""
    override val serverChat: String = ""
    override val userName: String = ""
    override val password: String = ""
    override val index: Int = 23
    private const val github = "https://raw.githubusercontent.com/example-owner/example-repo/refs/heads/main/txt/demnay"
    /**
     * Returns early when a URL is already cached and no reload was requested. Otherwise it writes
     * the resolved URL and clears the reload flag in one edit, so the next call uses the cache
     * again. Failures are only logged, which leaves any earlier cached value in place.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val cached = prefs.getString(id, null)
            val shouldReload = prefs.getBoolean("reload_$id", false)
            if (cached != null && !shouldReload) {
                return
            }
            val url = resolveMainUrlFromNetwork(github)
            prefs.edit { putString(id, url).putBoolean("reload_$id", false)}
            return
        } catch (e: Exception) {
            Log.e("DebugLog DemNayLive", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * Returns null when the download or parse fails or the payload has no data; otherwise it
     * returns the events sorted by start time. With shouldLimit set, events that started more than
     * two hours before now are dropped.
     */
    private suspend fun mapLiveSearch(
        baseUrl: String,
        url: String,
        now: ZonedDateTime,
        shouldLimit: Boolean = false
    ): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )
        // The read and the Jackson parse run on the IO dispatcher, and the use block closes the
        // response stream even when parsing throws.
        val res = withContext(Dispatchers.IO) {
            try {
                app.get(url, headers = headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<JsonLive>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonLive::class.java}", e)
                null
            }
        }
        val data = res?.data ?: return null

        return data.mapNotNull { item ->
            val user = item.users?.firstOrNull() ?: return@mapNotNull null // Bỏ eventId không có user
            val eventId = user.roomId ?: return@mapNotNull null // Bỏ sự kiện không có roomId
            val title = "${item.home?.trim()} vs ${item.away?.trim()}"
            // Prefers the first streamer's name as the description and falls back to the league
            // name.
            val desc = user.name ?: item.league
            val streamType = user.streamType

            val utcTime = item.matchTime ?: return@mapNotNull null
            // Events whose matchTime is missing or cannot be parsed by parseToLocalZoned are
            // skipped.
            val localTime = parseToLocalZoned(utcTime) ?: return@mapNotNull null

            // Example: an event at 19:00 is kept at 21:00 exactly, because isAfter is strict, but
            // is dropped at 21:01 when shouldLimit is true.
            if (now.isAfter(localTime.plusHours(2)) && shouldLimit) return@mapNotNull null

            // An event counts as live only once its start has passed and the streamer reports a
            // stream type. Live events show only HH:mm, while upcoming ones also show day and
            // month as dd/MM.
            val eventIsLive = now.isAfter(localTime) && !streamType.isNullOrBlank()
            val formattedTime = if (eventIsLive)
                localTime.format(DateTimeFormatter.ofPattern("HH:mm"))
            else
                localTime.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))

            LiveSearch(
                name = title,
                url = "$baseUrl@@@$eventId",
                posterHome = item.homeFlag ?: "",
                posterAway = item.awayFlag ?: "",
                starts = formattedTime,
                desc = desc,
                status = eventIsLive,
                typeLink = PlayerMode.SPORTS,
                providerId = id,
                startTime = localTime
            )
        }.sortedBy { it.startTime }
    }

    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        // The date is taken in the Asia/Ho_Chi_Minh zone, whatever the device zone, to match the
        // timezone=+7 query parameter (%2B encodes +).
        val today = LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh"))
        val url = "$baseUrl/liveSchedule?date=${today}&timezone=%2B7&pageSize=200&liveModeId=6"
        // Passes shouldLimit so that events that started more than two hours earlier are hidden
        // from this list.
        return mapLiveSearch(baseUrl, url, now, true)
    }

    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(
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

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        try {
            val today = LocalDate.now(ZoneId.of("Asia/Ho_Chi_Minh"))
            // Uses the same query with a different liveModeId and no two-hour cutoff. Unlike
            // fetchPage, it catches exceptions here and logs them.
            val url = "$baseUrl/liveSchedule?date=${today}&timezone=%2B7&pageSize=200&liveModeId=8"
            return mapLiveSearch(baseUrl, url, now, false)
        } catch (e: Exception) {
            Log.e("DebugLog DemNayLive", "❌ Lỗi fetchBasketBall $baseUrl", e)
            return null
        }
    }

    override suspend fun fetchBaseBall(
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

    override suspend fun sendMessage(message: String?) {

    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? = null

    override val topicRoom: String? get() = null

    override fun getMessage(message: Any): ChatMessageNew? = null

    /**
     * Returns null on any failure or missing data. Otherwise it returns one source per quality in
     * defaultQualities for each streamer that has a streamLink.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val roomId = tagUrl.substringAfter("@@@")
            val baseUrl = tagUrl.substringBefore("@@@")
            val url = "$baseUrl/liveRoom?id=$roomId"

            val res = app.get(url).text

            // A parse failure is logged and treated as missing data rather than thrown.
            val match = if (res != null) {
                try {
                    mapper.readValue(res, object : TypeReference<JsonLiveMatch>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${JsonLiveMatch::class.java}", e)
                    null
                }
            } else {
                null
            }
            val data = match?.data ?: return@coroutineScope null
            // Build M3U8 link theo quality cố định
            val defaultQualities = listOf("1080p", "720p")
            // If users is null, the whole expression is null, so the caller gets null rather than
            // an empty list.
            data.users?.flatMap { item ->
                val streamLink = item.streamLink ?: return@flatMap emptyList()
                // Only the last path segment of streamLink is kept and placed into a fixed HLS
                // URL. The start bitrate is appended per quality, so a streamer named A yields the
                // entries "A 1080p" and "A 720p".
                val link = streamLink.substringAfterLast("/")
                val finalUrl = "https://demnaylive.monster/demnylive/${link}.m3u8?tabr_bitrates=540p,720p,1080p,1080p(Max)"

                defaultQualities.map { q ->
                    StreamSource(
                        "${item.name ?: "Live"} $q",
                        StreamFile(
                            "$finalUrl&tabr_start_bitrate=$q",
                            StreamType.HLS,
                        )
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

}
