/*
 * Lists matches from a randomly picked numbered API host, passes each match's anchor list through
 * LiveSearch.url, turns that list back into stream sources, and speaks a binary chat protocol over
 * a WebSocket. fetchPage serializes the anchors to JSON. loadLink parses them, keeps up to two
 * addresses of the first distinct room and stores the first room's houseId in cacheRoomId.
 * joinRoomCoLa reads that id through topicRoom, so loadLink must run before joining. Chat frames
 * in both directions start with a four-byte big-endian type; outgoing bodies are length-delimited
 * string fields, and getMessage routes incoming bodies by that type.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import com.calvera.vn.getout.parseMessageData
import com.calvera.vn.getout.parseUserEntryResult
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okio.ByteString
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.WebSocket
import kotlin.text.Charsets

object CoLaTv : LiveProvider {
    override val id: String = "CoLa"
    override val index: Int = 8
    override val apiChat: String = ""
    override val serverChat: String = "wss://d1l9e7c0tgbgg2.cloudfront.net/websocket"
    override val userName: String = ""
    override val password: String = ""
    private val github =
        "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/colatv"

    /**
     * Picks one of twenty host numbers on each call, so consecutive requests may reach different
     * hosts.
     */
    private fun getApiDomain(): String {
        val i = (1..20).random()
        return "https://api$i.colatv88xd.cc"
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        // Putting the current millis in t makes each request URL distinct.
        val url = "${getApiDomain()}/api/matches?t=${System.currentTimeMillis()}"

        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )

        // Any network or parsing exception is logged and becomes null, so fetchPage returns null
        // instead of throwing.
        val response = withContext(Dispatchers.IO) {
            try {
                app.get(url, headers = headers).body.byteStream().use {
                    mapper.readValue(it, object : TypeReference<CoLaMatchResponse>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${CoLaMatchResponse::class.java}", e)
                null
            }
        }

        // take(20) runs before the filters below, so at most twenty entries are considered and
        // fewer may survive. A missing response or data map yields null.
        val data = response?.data?.values
            ?.map { it.copy() }
            ?.take(20)
            ?: return null

        return data.mapNotNull { item ->
            val name =
                "${item.homeTeamName} vs ${item.awayTeamName}".replace("(w)", "", true).trim()
            val anchorName = item.anchorAppointmentVoList?.firstOrNull()?.nickName
            val start = item.matchTime?.let { parseToLocalZoned(it) } ?: return@mapNotNull null
            // Matches stay listed until two hours after kickoff. With start 19:00 and now 20:30,
            // the match is kept as live and shows "19:00"; with now 21:30 it is dropped. A missing
            // or unparseable matchTime also drops the item.
            if (now.isAfter(start.plusHours(2))) return@mapNotNull null
            val isStarted = now.isAfter(start)
            val time = start.format(
                DateTimeFormatter.ofPattern(if (isStarted) "HH:mm" else "HH:mm dd/MM")
            )
            // The anchor list is carried as JSON in url, and loadLink parses it back as
            // List<CoLaAnchorItem>. Items without anchors are dropped.
            val json = item.anchorAppointmentVoList?.let { it.toJson() }
                ?: return@mapNotNull null
            // blv uses the first anchor's nickName and falls back to competitionName when the list
            // is empty or that nickname is null.
            LiveSearch(
                url = json,
                imgTeam1 = item.homeTeamLogo ?: "",
                imgTeam2 = item.awayTeamLogo ?: "",
                blv = anchorName ?: item.competitionName,
                time = time,
                title = name,
                isLive = isStarted,
                playerMode = PlayerMode.SPORTS,
                provider = id,
                startTime = start
            )
        }
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            // tagUrl is expected to be the JSON written by fetchPage. Input that cannot be parsed
            // returns null rather than an empty list.
            val rooms = try {
                mapper.readValue(tagUrl, object : TypeReference<List<CoLaAnchorItem>>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                null
            } ?: return@coroutineScope null
            // Overwrites the shared room id that topicRoom exposes. An empty list sets it to null,
            // which makes a later joinRoomCoLa throw. distinctBy keeps first occurrences, so this
            // is the same room as first.
            cacheRoomId = rooms.firstOrNull()?.houseId
            Log.d("DebugLog CoLa", "cacheRoomId=$cacheRoomId")

            val uniqueRooms = rooms.distinctBy { it.playStreamAddress }
            // Only the first distinct room is turned into stream sources
            val first = uniqueRooms.firstOrNull() ?: return@coroutineScope emptyList()
            val result = mutableListOf<StreamSource>()

            // Each non-blank address adds one source, so the result holds zero to two entries,
            // each labelled with nickName plus the label from streamTypePriority.
            if (!first.playStreamAddress.isNullOrBlank()) {
                val (label1, type1) = streamTypePriority(first.playStreamAddress)
                result.add(
                    StreamSource(
                        "${first.nickName}-$label1",
                        StreamFile(first.playStreamAddress, type1)
                    )
                )
            }

            if (!first.playStreamAddress2.isNullOrBlank()) {
                val (label2, type2) = streamTypePriority(first.playStreamAddress2)
                result.add(
                    StreamSource(
                        "${first.nickName}-$label2",
                        StreamFile(first.playStreamAddress2, type2)
                    )
                )
            }

            result
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    override suspend fun getRealMainUrl(context: Context) {
        // Nothing to resolve for this provider
    }

    /**
     * Holds only the most recent room, and each loadLink call replaces it.
     */
    var cacheRoomId: String? = null

    override val topicRoom: String? get() = cacheRoomId

    override suspend fun sendMessage(message: String) {
        //Không cần
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        // Only binary frames are handled; any other message object returns null.
        val byteString = message as? ByteString ?: return null
        return try {
            val bytes = byteString.toByteArray()
            // First four bytes are a big-endian message type
            val messageType = ((bytes[0].toInt() and 0xFF) shl 24) or
                    ((bytes[1].toInt() and 0xFF) shl 16) or
                    ((bytes[2].toInt() and 0xFF) shl 8) or
                    (bytes[3].toInt() and 0xFF)
            // A frame shorter than four bytes throws while reading the header and ends in the
            // catch, returning null. For example, header bytes 00 00 00 06 give type 6.
            val payload = bytes.copyOfRange(4, bytes.size)
            // Only types 2 and 6 produce a message; every other type yields null.
            when (messageType) {
                2 -> payload.parseUserEntryResult()
                6 -> payload.parseMessageData()
                else -> null
            }
        } catch (e: Exception) {
            Log.e("DebugLog CoLa", "getMessage fail=${e.message}")
            null
        }
    }

    override suspend fun getOldMessage(): List<ChatMessageNew>? = null

    /**
     * The remaining sport categories have no source here and always return null.
     */
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }
}

/**
 * Sends the join packet once and returns the heartbeat Job. The caller must cancel that Job, or
 * cancel scope, to stop the loop. Throws IllegalStateException when topicRoom is null, that is,
 * when no loadLink has set a room.
 */
fun joinRoomCoLa(ws: WebSocket,provider: LiveProvider,scope: CoroutineScope) :Job{

    val phone="guestviewer01"
    // A fresh random device id is used for every join.
    val deviceId = UUID.randomUUID().toString()
    val roomId =provider.topicRoom ?: error("No roomId")

    val joinPacket =buildJoinPacket(phone,deviceId,roomId)

    ws.send(ByteString.of(*joinPacket))


    // Keep-alive packet sent every 30 seconds while the scope is active
    val heartbeatPacket = byteArrayOf(
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x07.toByte()
    )
    return scope.launch {
        while (isActive) {
            // The delay runs before the send, so the first heartbeat goes out 30 seconds after
            // joining, not right away.
            delay(30000)
            ws.send(ByteString.of(*heartbeatPacket))
        }
    }



}

// Join packet: 4-byte type header followed by protobuf-style string fields
fun buildJoinPacket(userId: String, deviceId: String, matchId: String): ByteArray {

    val out = ByteArrayOutputStream()

    // Fields are written in the fixed order 1, 2, 3, each carrying its own number in the tag.
    encodeStringField(1, userId, out)
    encodeStringField(2, deviceId, out)
    encodeStringField(3, matchId, out)
    val flag = byteArrayOf(0x00, 0x00, 0x00, 0x01)
    // The four header bytes go before the field bytes, matching the header layout that getMessage
    // reads from incoming frames.
    return flag + out.toByteArray()
}

// Writes a length-delimited field (wire type 2): tag, length, UTF-8 bytes
fun encodeStringField(fieldNumber: Int, value: String, out: ByteArrayOutputStream) {
    // The tag packs the field number with wire type 2. Field 3 gives (3 shl 3) or 2 = 26, which
    // fits in one varint byte.
    writeVarint(fieldNumber shl 3 or 2, out)
    val bytes = value.toByteArray(Charsets.UTF_8)
    // The length is the UTF-8 byte count, not the character count, so non-ASCII strings are sized
    // by their encoded bytes.
    writeVarint(bytes.size, out)
    out.write(bytes)
}

/**
 * Writes a base-128 varint, low seven bits first, with 0x80 set on every byte except the last. For
 * example, 300 is written as 0xAC then 0x02. Because ushr shifts in zeros, a negative int still
 * ends after five bytes.
 */
private fun writeVarint(value: Int, out: ByteArrayOutputStream) {
    var v = value
    while (v and 0x7F.inv() != 0) {
        out.write((v and 0x7F) or 0x80)
        v = v ushr 7
    }
    out.write(v)
}
