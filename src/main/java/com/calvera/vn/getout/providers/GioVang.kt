/*
 * Lists fixtures from a second source and resolves its streams and chat room. fetchPage downloads
 * a live feed and a full feed concurrently, joins them into respCache and returns the football
 * entries. The tennis, basketball, volleyball, moto and baseball fetchers only filter that cache
 * by type, so they return null until fetchPage has filled it. fetchResultGV turns each fixture
 * into a LiveSearch that points at the fixture API. loadLink reads that fixture to build stream
 * sources and the room key exposed as topicRoom, which joinRoomGioVang sends during the Socket.IO
 * handshake and whose new_message events getMessage parses.
 */
package com.calvera.vn.getout.providers

import okhttp3.WebSocket
import org.json.JSONArray
import org.json.JSONObject
import android.content.Context
import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.AppUtils.tryParseJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope



/**
 * Answers Engine.IO/Socket.IO frames: a "2" ping gets a "3" pong, and the "0{" open frame gets
 * "40" to connect the default namespace. The "40{" connect acknowledgement triggers a join_room
 * event, sent with the "42" message-event prefix. A null channelId or any other frame sends
 * nothing.
 */
fun joinRoomGioVang(ws: WebSocket, text: String, channelId: String?) {
    channelId?.let {
        // For a key like "giovang-K__123", this gives "123", so aliasRoom becomes
        // "giovang-default__123".
        val aliasSuffix = channelId.substringAfterLast("__")
        when {
            text == "2" -> ws.send("3")
            text.startsWith("0{") -> ws.send("40")
            text.startsWith("40{") -> {
                val payload = JSONObject().apply {
                    put("code", channelId)
                    put("auto", "false")
                    put("aliasRoom", "giovang-default__$aliasSuffix")
                }

                val msg = JSONArray().apply {
                    put("join_room")
                    put(payload)
                }
                ws.send("42$msg")
            }
        }
    }
}

object GioVang: LiveProvider {
    override val id = "Giờ Vàng"
    override val index = 60
    override var apiChat = ""
    override val serverChat = "wss://chatbox.megatech.global/socket.io/?EIO=4&transport=websocket"
    override val userName = ""
    override val password = ""
    private const val github = "https://cdn.jsdelivr.net/gh/sample-dev/getout@main/txt/giovang"
    /**
     * Replaced on every fetchPage call, even with an empty list when both feeds fail, which makes
     * the category fetchers return null.
     */
    var respCache = emptyList<ResponseGV>()
    /**
     * Set by loadLink to "giovang-<blvKey>__<fixture id>" and read by topicRoom.
     */
    var cacheKeyId : String? = null

    override fun getMessage(message: Any): ChatMessageNew? {
        // Anything that is not a String is ignored.
        val json = message as? String ?: return null

        if (!json.startsWith("42[\"new_message\"")) return null
        return try {
            // Dropping the two-character "42" packet prefix leaves a JSON array whose first
            // element is the event name and whose second is the payload.
            val arr = JSONArray(json.substring(2))
            if (arr.getString(0) != "new_message") return null
            val data = arr.getJSONObject(1)
            val content = data.getString("content")
            val name    = data.getString("name")
            // time must be an ISO-8601 instant for Instant.parse. A bad value, or a missing
            // content, name or time key, throws and ends in the catch below, which returns null.
            val ts      = Instant.parse(data.getString("time")).toEpochMilli()
            ChatMessageNew(content, name, "", ts, data.getString("time"))
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "getMessage error: ${e.message}")
            null
        }
    }

    override suspend fun fetchPage(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? = coroutineScope {
        if (baseUrl.isEmpty()) return@coroutineScope null
        // The value is in epoch seconds and is appended to both URLs, so each poll uses a new URL.
        val time = System.currentTimeMillis() / 1000
        val allUrl = "$baseUrl/storage/livestream/all.json?t=$time"
        val liveUrl = "$baseUrl/storage/livestream/live.json?t=$time"
        val header = mapOf(
                "user-agent" to  "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            )
            // Each feed is wrapped in runCatching, so one failing feed only contributes an empty
            // list and does not fail the other.
            val liveDeferred = async {
                runCatching {
                    AppUtils.getJson<Json2GioVang>(liveUrl,header)?.response
                }.getOrNull()
            }
            val allDeferred = async {
                runCatching {
                    AppUtils.getJson<Json2GioVang>(allUrl,header)?.response
                }.getOrNull()
            }
        val liveFixtures = liveDeferred.await().orEmpty()
        val allFixtures = allDeferred.await().orEmpty()
        // Live fixtures come first, so when both feeds hold the same fixture, distinctBy below
        // keeps the live copy.
        val fixtures = liveFixtures + allFixtures
        respCache = fixtures
        val results = fixtures.mapNotNull { response ->
            if (response.type != "football") return@mapNotNull null
            fetchResultGV(baseUrl,response,now,true)
        }
        // Unlike ChangTV, this returns an empty list, not null, when both feeds fail.
        results
            .distinctBy { it.url }
            .sortedBy { it.startTime }
    }

   // When skip is set, matches that started more than two hours ago are dropped
   private fun fetchResultGV(baseUrl: String,info: ResponseGV,now: ZonedDateTime, skip : Boolean = false): LiveSearch? {
        val status = info.status
        // A status containing the given phrase, ignoring case, drops the fixture.
        if (status != null && status.contains("kết thúc",true)) return null
        // The first commentator entry is used, falling back to the league title; the next line
        // excludes the "nha-dai" value.
        val blv = info.blv.firstOrNull() ?: info.league?.title
        if (blv == "nha-dai") return null
        val id = info.id?.trim() ?: return null
        val title =  "${info.teams?.home?.name} vs ${info.teams?.away?.name}"
        val imgHome = info.teams?.home?.logo?:return null
        val imgAway = info.teams?.away?.logo?:return null
        val time = info.timeStart?.parseToLocalZoned() ?: return null
        val checkDate = time.toLocalDate()
        // A fixture dated before today is dropped even if it is still running; for example, a
        // start at 23:30 yesterday is excluded after midnight.
        if (checkDate.isBefore(now.toLocalDate())) return null
        if (skip && now.isAfter(time.plusHours(2))) return null
        // Live is decided only by the start time having passed; there is no live flag as in
        // ChangTV.
        val isLive = now.isAfter(time)
        // loadLink later takes the text after the last slash of this URL as the room suffix.
        val url = "$baseUrl/api/fixtures/$id"
        val tag = if (isLive) time.format(DateTimeFormatter.ofPattern("HH:mm")) else time.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))
      return LiveSearch(
          name = title,
          url  = url,
          posterUrl = imgHome,
          posterUrl2 = imgAway,
          des= tag, commentators = blv,
          isLive = isLive,
          league = PlayerMode.SPORTS,
          provider = this.id,
          startTime = time
      )
    }


    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            // The millisecond timestamp in the query makes each detail request URL differ.
            val time = System.currentTimeMillis()
            val res =
                app.get("$tagUrl?t=$time")
            // tryParseJson yields null for an unparseable body, which ends the call with null.
            val parsed = res.text.tryParseJson<JsonDetailGioVang>() ?: return@coroutineScope null
            val data = parsed.response?.blv ?: return@coroutineScope null
            val idKey = tagUrl.substringAfterLast("/")
            // This key is set before the emptiness check, so topicRoom reflects the latest
            // loaded fixture even when it has no streams.
            cacheKeyId = "giovang-${data.firstOrNull()?.blvKey}__${idKey}"
            // An empty commentator list gives an empty list rather than null, which the caller can
            // tell apart from a failure.
            if (data.isEmpty()) return@coroutineScope emptyList()
            // Only the first commentator's links are used.
            val first = data.first()
            val urlhd = first.linkStreamHd
            val urlsd = first.linkStreamSd
            val webPlayerUrl = first.pc_stream_url
            val appPlayerUrl = first.mobile_stream_url
            // Sources are added in the order pc, mobile, HD, SD, skipping blank URLs.
            // streamTypePriority's pair supplies the label first and the stream type second. The
            // list can end up empty.
            val list = mutableListOf<StreamSource>()
            webPlayerUrl?.takeIf { it.isNotBlank() }?.let {
                val pair = streamTypePriority(it)
                list.add(StreamSource(pair.first, StreamFile(it, pair.second)))
            }
            appPlayerUrl?.takeIf { it.isNotBlank() }?.let {
                val pair = streamTypePriority(it)
                list.add(StreamSource(pair.first, StreamFile(it, pair.second)))
            }
            urlhd?.takeIf { it.isNotBlank() }?.let {
                val pair = streamTypePriority(it)
                list.add(StreamSource(pair.first, StreamFile(it, pair.second)))
            }
            urlsd?.takeIf { it.isNotBlank() }?.let {
                val pair = streamTypePriority(it)
                list.add(StreamSource(pair.first, StreamFile(it, pair.second)))
            }

            list
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    /**
     * Sending does nothing, and getOldMessage below returns no history.
     */
    override suspend fun sendMessage(message: String?) {
       return
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
       return null
    }

    override val topicRoom: String? get() {
        return cacheKeyId
    }


    /**
     * Same caching rule as ChangTV: it resolves again only when nothing is stored or the reload
     * flag is set. A failure stores a fixed fallback and leaves the flag unchanged.
     */
    override suspend fun getRealMainUrl(context: Context) {
        val prefs = MainActivity.prefsProvider(context)
        try {
            val current = prefs.getString(id, null)
            val reload = prefs.getBoolean("reload_$id", false)
            if (current != null && !reload) return
            val realLink = getLinkGithub(github)
            prefs.edit()
                .putString(id, realLink)
                .putBoolean("reload_$id", false)
                .apply()
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "getRealMainUrl failed: ${e.message}")
            prefs.edit().putString(id, "https://live-api.keonhacaitp.one").apply()
        }
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
    /**
     * Category fetchers call fetchResultGV without skip, so fixtures that started over two hours
     * ago today stay listed.
     */
    override suspend fun fetchTennis(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty() || respCache.isEmpty()) return null
        return try {
            val results = respCache.mapNotNull { response ->
                if (response.type != "tennis") return@mapNotNull null
                fetchResultGV(baseUrl,response,now)
            }
            results
                .distinctBy { it.url }
                .sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "fetchTennis failed: ${e.message}")
            null
        }
    }
    override suspend fun fetchBasketBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty() || respCache.isEmpty()) return null
        return try {
            val results = respCache.mapNotNull { response ->
                if (response.type != "basketball") return@mapNotNull null
                fetchResultGV(baseUrl, response, now)
            }
            results
                .distinctBy { it.url }
                .sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "fetchBasketBall failed: ${e.message}")
            null
        }
    }

    /**
     * Selects by exclusion: any type outside these four, including tennis and a null type, is
     * listed here. Tennis fixtures therefore appear both here and in fetchTennis.
     */
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        if (baseUrl.isEmpty() || respCache.isEmpty()) return null
        return try {
            val results = respCache.mapNotNull { response ->
                val skipType = arrayOf("basketball", "esport", "bongchuyen", "football",)
                if (response.type in skipType) return@mapNotNull null
                fetchResultGV(baseUrl, response, now)
            }
            results
                .distinctBy { it.url }
                .sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "fetchBaseBall failed: ${e.message}")
            null
        }
    }


    /**
     * Billiards, boxing and cricket are not offered by this source.
     */
    override suspend fun fetchBilliards(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    /**
     * The volleyball category uses the type value "bongchuyen".
     */
    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        if (baseUrl.isEmpty() || respCache.isEmpty()) return null
        return try {
            val results = respCache.mapNotNull { response ->
                if (response.type != "bongchuyen") return@mapNotNull null
                fetchResultGV(baseUrl, response, now)
            }
            results
                .distinctBy { it.url }
                .sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "fetchVolleyBall failed: ${e.message}")
            null
        }
    }

    /**
     * This category is filled from fixtures whose type is "esport".
     */
    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        if (baseUrl.isEmpty() || respCache.isEmpty()) return null
        return try {
            val results = respCache.mapNotNull { response ->
                if (response.type != "esport") return@mapNotNull null
                fetchResultGV(baseUrl, response, now)
            }
            results
                .distinctBy { it.url }
                .sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog GioVang", "fetchMoto failed: ${e.message}")
            null
        }
    }


}
