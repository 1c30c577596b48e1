/*
 * Provides live football listings and streams from one site, given its base URL. fetchPage reads
 * the fixtures API, keeps usable and recent matches, and turns each into a LiveSearch sorted by
 * start time. It also sets apiChat. loadLink scrapes a match page for FLV and HLS stream URLs and
 * stores that page URL in cacheRoomId, so getOldMessage reads chat history only after both have
 * run. getRealMainUrl finds the base URL over the network and caches it in preferences.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A singleton, so apiChat and cacheRoomId hold state shared by every caller across calls.
 */
object S8TV : LiveProvider {
    override val id = "S8"
    override val index: Int = 50

    /**
     * Empty until fetchPage runs; then it is rebuilt from that call's baseUrl.
     */
    override var apiChat: String = ""
    override val serverChat: String = "https://ws-ck.s2s2.vip/core"
    override val userName: String = ""
    override val password: String = ""
    /**
     * The full URL of the last page passed to loadLink. Its last path segment becomes the chat
     * room id in getOldMessage.
     */
    private var cacheRoomId: String? = null

    private const val github = "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/s8"
    private const val url1 = "https://bit.ly/s8tv"

    private const val USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
    /**
     * Sent with the fixtures request and the chat history request; loadLink's page fetch does not
     * use it.
     */
    private val headers = mapOf("user-agent" to USER_AGENT)

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        apiChat = "$baseUrl/api/chat/history"
        val fixturesUrl = "$baseUrl/api/fixtures"
        // Runs on the IO dispatcher. A network or parse exception is logged and yields null, so
        // fetchPage returns null instead of throwing.
        val json = withContext(Dispatchers.IO) {
            try {
                app.get(fixturesUrl, headers = headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<JsonS8>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonS8::class.java}", e)
                null
            }
        }
        val data = json?.data ?: return null

        return data.mapNotNull {
            // A fixture is dropped if its id, either club name, either avatar or its time is
            // missing.
            val id = it.id ?: return@mapNotNull null
            val team1 = it.leftClub?.name?.trim() ?: return@mapNotNull null
            val team2 = it.rightClub?.name?.trim() ?: return@mapNotNull null
            // The replace ignores case but keeps spaces, so "A (W)" and "B" become "A  vs B".
            val name = "$team1 vs $team2".replace("(w)", "", ignoreCase = true)

            // Avatar is either a plain file name or an object holding it
            fun getImageUrl(node: JsonNode?): String? = when {
                node == null -> null
                node.isTextual -> node.asText()
                // An object without filename_disk yields null, which drops the fixture.
                node.isObject -> node.get("filename_disk")?.asText()
                else -> null
            }
            val team1Img = getImageUrl(it.leftClub?.avatar) ?: return@mapNotNull null
            val team2Img = getImageUrl(it.rightClub?.avatar) ?: return@mapNotNull null
            val img1 = "$baseUrl/api/assets/$team1Img"
            val img2 = "$baseUrl/api/assets/$team2Img"

            val startTime = it.time?.let { time -> parseToLocalZoned(time) } ?: return@mapNotNull null
            // The check is strict: for an 18:00 start, 20:00 is kept and 20:01 is dropped.
            if (now.isAfter(startTime.plusHours(2))) return@mapNotNull null
            // A match counts as live only if it has started and timeType is "truc_tiep". Otherwise
            // it is shown with its date.
            val live = now.isAfter(startTime) && it.timeType == "truc_tiep"
            // A live match shows "19:30"; any other shows "19:30 25/12".
            val timeDisplay = startTime.format(DateTimeFormatter.ofPattern(if (live) "HH:mm" else "HH:mm dd/MM"))
            // Uses the first stream key's commentator, or falls back to the competition name.
            val desc = it.OBSStreamKey?.firstOrNull()?.commentator?.name ?: it.competition?.name
            val key = it.OBSStreamKey?.firstOrNull()?.streamKey
            // The last segment of this link is the stream key, not the fixture id, and loadLink
            // and getOldMessage use it as the room id.
            val link = "$baseUrl/$id/$key"
            LiveSearch(
                title = name,
                url = link,
                imgTeam1 = img1,
                imgTeam2 = img2,
                startTime = startTime,
                time = timeDisplay,
                blv = desc,
                isLive = live,
                playerMode = PlayerMode.SPORTS,
                provider = S8TV.id
            )
        }.sortedBy { it.startTime }
    }

    /**
     * This provider covers only the main listing, so every other category returns null.
     */
    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val id = tagUrl.substringAfterLast("/")
            // Stored before the page is fetched, so getOldMessage targets this page even if
            // scraping fails.
            cacheRoomId = tagUrl
            val document = app.get(tagUrl).document

            // The player script mentions the room id and holds the stream links
            val scriptLink = document.select("script")
                .find { it.data().contains(id) && it.data().contains("link_flv") }
                ?.data() ?: return@coroutineScope null

            // Takes the first https URL ending in .flv. The match stops at a backslash or quote,
            // so it stays inside an escaped string literal.
            val flv = Regex("""https:[^\\\"]+\.flv""").find(scriptLink)?.value
            val m3u8 = Regex("""https:[^\\\"]+\.m3u8""").find(scriptLink)?.value
            // The page itself is sent as referer with both stream URLs.
            // If neither URL is found, this returns an empty list rather than null.
            buildList {
                if (!flv.isNullOrBlank())
                    add(
                        StreamSource(
                            serverName = "FLV",
                            files = StreamFile(
                                url = flv,
                                type = StreamType.FLV,
                                headers = mapOf("user-agent" to USER_AGENT, "referer" to tagUrl)
                            )
                        )
                    )
                if (!m3u8.isNullOrBlank())
                    add(
                        StreamSource(
                            serverName = "HLS",
                            files = StreamFile(
                                url = m3u8,
                                type = StreamType.HLS,
                                headers = mapOf("user-agent" to USER_AGENT, "referer" to tagUrl)
                            )
                        )
                    )
            }
        } catch (e: Exception) {
            // Any failure here is logged and gives null, unlike the empty list returned when no
            // URL is found.
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val id = cacheRoomId?.substringAfterLast("/")
            // Requests the latest 20 publications on channel "chat:<id>".
            val json = """
    {
      "channel": "chat:$id",
      "limit": 20
    }
    """.trimIndent()
            val requestBody = json.toRequestBody("application/json".toMediaType())
            // The cached match page is sent as the referer.
            val res = app.post(apiChat, headers = headers + mapOf("referer" to "$cacheRoomId"), requestBody = requestBody).text
            val msg = try {
                mapper.readValue(res, object : TypeReference<ChatS8>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${ChatS8::class.java}", e)
                null
            } ?: return null
            return msg.publications?.mapNotNull { pub ->
                val offset = pub.offset ?: return@mapNotNull null
                val data = pub.data ?: return@mapNotNull null
                val content = data.text ?: return@mapNotNull null
                if (content.startsWith("https://")) return@mapNotNull null
                val name = data.user ?: return@mapNotNull null
                // A missing thumbnail, or one ending in .gif, becomes an empty avatar.
                val avatar = data.thumbnail.let {
                    if (it?.endsWith(".gif") == true) ""
                    else it ?: ""
                }
                val time = data.ts ?: return@mapNotNull null
                ChatMessageNew(
                    text = content,
                    nickname = name,
                    avatar = avatar,
                    timestamp = time,
                    lastId = offset.toString()
                )
            }

        } catch (e: Exception) {
           // Only the message is logged; control then reaches the final return null.
           Log.e("DebugLog S8", "getOldMessage error: ${e.message}")
        }
        return null
    }

    /**
     * Sending chat does nothing for this provider.
     */
    override suspend fun sendMessage(message: String) {

    }

    /**
     * Live chat messages are never parsed here; the result is always null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return null
    }

    /**
     * There is no chat topic room, so this is always null.
     */
    override val topicRoom: String? get() {
        return null
    }

    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            // The URL is cached under the provider id "S8", and the reload flag under "reload_S8".
            val cached = prefs.getString(id, null)
            val forceReload = prefs.getBoolean("reload_$id", false)
            // The network is contacted only when no URL is cached or a reload is forced.
            if (cached != null && !forceReload) {
                return
            }
            // Resolves the base URL from the github and url1 sources defined above.
            val resolved = resolveMainUrlFromNetwork(github, url1)
            // Saves the new URL and clears the reload flag in one edit, so the next call uses the
            // cache.
            prefs.edit {
                putString(id, resolved)
                    .putBoolean("reload_$id", false)
            }
        } catch (e : Exception)
        {
            // On failure the error is logged and the preferences stay unchanged.
            Log.e("DebugLog S8", "getRealMainUrl failed: ${e.message}")
        }
    }
}
