/*
 * Implements a live-match provider. fetchPage downloads the match list and turns each usable match
 * into a LiveSearch whose url joins the base URL and match id with "@@@". loadLink later splits
 * that url to fetch the match detail and its stream URLs. loadLink also stores the match's
 * channelId in cacheKeyId and rewrites apiChat, so topicRoom and getOldMessage depend on loadLink
 * having run for the current match. joinRoomCaKhi and buildJoinPacket drive the socket handshake
 * in MessagePack, and getMessage decodes incoming binary frames into chat messages.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okio.ByteString
import org.json.JSONObject
import org.msgpack.value.MapValue
import java.io.ByteArrayOutputStream
import java.io.IOException
import okhttp3.WebSocket
import okio.ByteString.Companion.toByteString
import org.msgpack.core.MessagePack

/**
 * Handles one incoming text frame. The frame "2" gets "3" back. A frame starting with "0{" sends
 * the prebuilt namespace bytes, then the joinChannel packet when channelId is not null. Any other
 * text is ignored.
 */
@Throws(IOException::class)
fun joinRoomCaKhi(ws: WebSocket, text: String, channelId: String?) {
    when {
        // This is the Engine.IO ping, and answering with the pong "3" keeps the server from
        // closing the connection.
        text == "2" -> {
            ws.send("3")
        }
        text.startsWith("0{") -> {
            // Prebuilt MessagePack map sent as-is; its inline comments describe each field.
            val joinRoomBytes = byteArrayOf(
                0x83.toByte(), // fixmap 3
                0xa4.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte(), 'e'.code.toByte(), // "type"
                0x00,          // int 0
                0xa4.toByte(), 'd'.code.toByte(), 'a'.code.toByte(), 't'.code.toByte(), 'a'.code.toByte(), // "data"
                0xd4.toByte(), 0x00, 0x00,       // fixext1
                0xa3.toByte(), 'n'.code.toByte(), 's'.code.toByte(), 'p'.code.toByte(), // "nsp"
                0xa5.toByte(), '/'.code.toByte(), 'c'.code.toByte(), 'o'.code.toByte(), 'r'.code.toByte(), 'e'.code.toByte() // "/core"
            )
            ws.send(joinRoomBytes.toByteString())
            // With a null channelId only the namespace bytes go out, so no room is joined.
            channelId?.let {
                val payload = buildJoinPacket(it)
                ws.send(payload.toByteString())
            }
        }
    }
}

/**
 * Encodes the joinChannel event with MessagePack's streaming packer. The four top-level keys are
 * type, data, options and nsp. Each map and array header must state exactly how many entries
 * follow, or the receiver decodes a malformed message.
 */
@Throws(IOException::class)
fun buildJoinPacket(channelId: String): ByteArray {
    val out = ByteArrayOutputStream()
    val packer = MessagePack.newDefaultPacker(out)

    // The header declares 4 entries, so adding or removing a top-level key means changing this
    // count.
    packer.packMapHeader(4) // 4 key-value pairs
    packer.packString("type")
    packer.packInt(2) // type: 2

    packer.packString("data")
    // The data value is a two-element array: the event name, then its argument map.
    packer.packArrayHeader(2) // ["joinChannel", {...}]
    packer.packString("joinChannel")

    // user is packed as nil, so only channelId identifies the room.
    packer.packMapHeader(2) // {user: nil, channelId: ...}
    packer.packString("user")
    packer.packNil()
    packer.packString("channelId")
    packer.packString(channelId)

    packer.packString("options")
    packer.packMapHeader(1)
    packer.packString("compress")
    packer.packBoolean(true)

    packer.packString("nsp")
    packer.packString("/core")

    // close flushes the packer's buffer into out, and reading out before this could return a
    // truncated array.
    packer.close()
    return out.toByteArray()
}

object CaKhi : LiveProvider {
    override val id: String get() = "CaKhia"
    /**
     * Replaced with a channel-specific URL by loadLink; getOldMessage reads whichever value is
     * current.
     */
    override var apiChat: String = "https://api.url-api-ck.com/api/chat/67caf358087e13239958efce/messages"
    override val serverChat : String = "wss://ws.url-api-ck.com/socket.io/?EIO=4&transport=websocket"
    override val userName: String = ""
    override val password: String = ""

    /**
     * Source passed to resolveMainUrlFromNetwork by getRealMainUrl.
     */
    private val github = "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/cakhia"

    /**
     * Returns the channelId saved by the last successful loadLink, or null before one has run.
     */
    override val topicRoom: String?
        get() = cacheKeyId

    override val index: Int get() = 22

    /**
     * Written by loadLink; it stays null until a match detail has been parsed.
     */
    var cacheKeyId : String? = null

    /**
     * The sport-specific fetchers here return null, so fetchPage is the only source of matches.
     */
    override suspend fun fetchBaseBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(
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

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(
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

    override suspend fun fetchBilliards(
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

    /**
     * Keeps only livestreams that have an id, title, both team logos and a parsable match time. It
     * drops matches that started more than two hours before now and returns the rest sorted by
     * start time. A network or parse failure returns null.
     */
    override suspend fun fetchPage(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? {
        // Current Unix time in seconds, sent as the date query parameter.
        val endDate = System.currentTimeMillis() / 1000
        val url = "$baseUrl/livestream/client/all?date=$endDate&sport_type=0"
        val headers = mapOf( "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36")
        // Runs the blocking request and parse on the IO dispatcher; use closes the body stream,
        // and a failure is logged and makes fetchPage return null.
        val json = withContext(Dispatchers.IO) {
            try {
                app.get(url, headers).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<JsonCK>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonCK::class.java}", e)
                null
            }
        } ?: return null
        return json.data?.mapNotNull { data ->
            val matchId = data.id?.trim() ?: return@mapNotNull null
            val title = data.title ?: return@mapNotNull null
            val logo = data.homeInfo?.logo ?: return@mapNotNull null
            val logoAway = data.awayInfo?.logo ?: return@mapNotNull null
            val startDate = data.matchTime?.let { parseToLocalZoned(it) }
                ?: return@mapNotNull null
            // For example, a match starting at 18:00 is kept at exactly 20:00 because isAfter is
            // strict, and it is dropped once now passes 20:00.
            if (now.isAfter(startDate.plusHours(2))) return@mapNotNull null
            // Live means now is strictly after the start; upcoming matches also show day and
            // month, while live ones show only the time.
            val isStart = now.isAfter(startDate)
            val formatter = DateTimeFormatter.ofPattern(
                if (isStart) "HH:mm" else "HH:mm dd/MM"
            )
            // loadLink splits url on "@@@" to recover the base URL and match id. blv falls back to
            // the competition name when there is no commentator.
            LiveSearch(
                title = title,
                url = "${baseUrl}@@@${matchId}",
                imgTeam1 = logo,
                imgTeam2 = logoAway,
                time = startDate.format(formatter),
                blv = data.commentatorInfo?.firstOrNull()?.fullName
                    ?: data.competition?.name,
                isLive = isStart,
                playerMode = PlayerMode.SPORTS,
                provider = id,
                startTime = startDate
            )
        }?.sortedBy { it.startTime }
    }


    /**
     * Requests the match detail, records its channelId for chat, and turns the streamUrls JSON
     * string into StreamSource entries. Any exception returns null.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? {
        return coroutineScope {
            try {
                // If tagUrl has no "@@@", both substring calls return the whole string.
                val matchId = tagUrl.substringAfter("@@@")
                val baseUrl = tagUrl.substringBefore("@@@")
                val res = app.get("$baseUrl/livestream/client/detail/$matchId")
                val jsonMatch = try {
                    mapper.readValue(res.text, object : TypeReference<JsonMatchCK>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${JsonMatchCK::class.java}", e)
                    null
                } ?: return@coroutineScope null
                val matchData = jsonMatch.data ?: return@coroutineScope null
                // This is set before links are parsed, so chat follows this match even when no
                // playable stream is found.
                cacheKeyId = matchData.channelId
                apiChat = "$baseUrl/chat/${matchData.channelId}/messages"

                // streamUrls holds a JSON array encoded as a string, so it is parsed a second
                // time. Entries ending in .mp4 and duplicates are dropped, and the rest are
                // ordered by streamPriority.
                val links = matchData
                    .streamUrls
                    ?.let {
                        try {
                            mapper.readValue(it, object : TypeReference<List<String>>() {})
                        } catch (e: Exception) {
                            Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                            null
                        }
                    }
                    ?.filter { !it.endsWith(".mp4") }
                    ?.distinct()
                    ?.sortedBy(::streamPriority)

                links?.mapNotNull { streamUrl ->
                    val streamType = when {
                        // FLV is checked first, so a URL containing both .flv and .m3u8 is treated
                        // as FLV; matching ignores case.
                        streamUrl.contains(".flv", true) -> StreamType.FLV
                        streamUrl.contains(".m3u8", true) -> StreamType.HLS
                        else -> StreamType.MP4
                    }

                    // URLs with neither extension are left out of the result.
                    val label = when {
                        streamUrl.contains(".flv", true) -> "FLV"
                        streamUrl.contains(".m3u8", true) -> "HLS"
                        else -> return@mapNotNull null
                    }

                    StreamSource(
                        serverName = label,
                        StreamFile(
                            url = streamUrl,
                            type = streamType,
                        )
                    )
                }
            } catch (e: Exception) {
                Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
                null
            }
        }
    }


    override suspend fun sendMessage(message: String) {
    }

    /**
     * Decodes a binary frame with decodeMsgPack and converts it to JSON. It accepts only a type 2
     * event whose data array starts with "receiveMessage" and returns null for anything else,
     * including text frames. The second array element carries the message.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        return try {
            val bytes = (message as? ByteString)?.toByteArray() ?: return null
            val data = decodeMsgPack(bytes)
            if (data !is MapValue) return null
            val json = JSONObject(data.toJson())
            // optInt yields 0 when type is missing, so such frames are rejected.
            if (json.optInt("type") != 2) return null
            val arr = json.optJSONArray("data") ?: return null

            if (arr.length() < 2) return null
            val actionName = arr.optString(0)
            if (actionName != "receiveMessage") return null
            val messageData = arr.optJSONObject(1) ?: return null
            // sender is itself a JSON string parsed a second time; getString throws when sender is
            // missing, and the catch turns that into null.
            val senderJson = JSONObject(messageData.getString("sender"))
            val userName = senderJson.optString("full_name")
            val avatar = senderJson.optString("avatar")
            val messageContent = messageData.optString("message")
            val time = messageData.optString("timestamp")
            // An unparsable timestamp becomes 0.
            val timestamp = parseToLocalZoned(time)
                ?.toInstant()
                ?.toEpochMilli()
                ?: 0L
            Log.d("DebugLog ${this.id}", "getMessage userName=$userName")
            ChatMessageNew(
                text = messageContent,
                nickname = userName,
                avatar = avatar,
                timestamp = timestamp
            )
        } catch (e: Exception) {
            Log.e("DebugLog ${this.id}", "getMessage error: ${e.message}")
            null
        }
    }


    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            val response = app.get(apiChat)
            val chatResponse = try {
                mapper.readValue(response.text, object : TypeReference<ChatDataCK>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${ChatDataCK::class.java}", e)
                null
            } ?: return null
            chatResponse.data?.data?.mapNotNull { message ->
                val messageId = message.id ?: return@mapNotNull null
                // skip messages that are links
                val content = message.message ?: return@mapNotNull null
                if (content.startsWith("https://")) return@mapNotNull null
                val sender = message.sender
                // Prefers the full name, then the username.
                val userName = sender?.fullName
                    ?: sender?.username ?: return@mapNotNull null

                // GIF avatars are replaced with an empty string.
                val avatar = sender?.avatar?.takeIf { !it.endsWith(".gif") } ?: ""
                // OffsetDateTime.parse throws on a malformed timestamp, and the outer catch then
                // returns null for the whole list.
                val timestamp = message.timestamp?.let {
                    OffsetDateTime.parse(it)?.toInstant()?.toEpochMilli()
                } ?: 0L

                ChatMessageNew(
                    text = content,
                    nickname = userName,
                    avatar = avatar,
                    timestamp = timestamp,
                    lastId = messageId
                )
            }
        } catch (e: Exception) {
            Log.e("DebugLog ${this.id}", "getOldMessage error: ${e.message}")
            null
        }
    }

    /**
     * Resolves the base URL only when preferences hold none under this provider's id or its
     * reload_ flag is set. The new URL is stored and the flag cleared in one edit. A failure is
     * logged and leaves preferences unchanged.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val cached = prefs.getString(id, null)
            val shouldReload = prefs.getBoolean("reload_${id}", false)

            if (cached != null && !shouldReload) return   // URL cũ tốt rồi

            val newUrl = resolveMainUrlFromNetwork(github)

            prefs.edit()
                .putString(id, newUrl)
                .putBoolean("reload_${id}", false)
                .apply()

        } catch (e: Exception) {
            Log.e("DebugLog ${this.id}", "getRealMainUrl failed: ${e.message}")
        }
    }
}
