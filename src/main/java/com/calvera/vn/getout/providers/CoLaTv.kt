package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils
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

object CoLaTv : LiveProvider {
    override val id: String = "CoLa"
    override val index: Int = 8
    override val apiChat: String = ""
    override val serverChat: String = "wss://d1l9e7c0tgbgg2.cloudfront.net/websocket"
    override val userName: String = ""
    override val password: String = ""
    private val github =
        "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/colatv"

    private fun getApiDomain(): String {
        // The range is inclusive, so each call picks one of 20 hosts.
        val i = (1..20).random()
        return "https://api$i.colatv88xd.cc"
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        // The timestamp makes each request URL distinct.
        val url = "${getApiDomain()}/api/matches?t=${System.currentTimeMillis()}"

        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )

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

        // A failed request or missing data gives null. Only the first 20 entries in map order are
        // used.
        val data = response?.data?.values
            ?.map { it.copy() }
            ?.take(20)
            ?: return null

        return data.mapNotNull { item ->
            val name =
                "${item.homeTeamName} vs ${item.awayTeamName}".replace("(w)", "", true).trim()
            // The first anchor's nickname is preferred over the competition name.
            val s = item.anchorAppointmentVoList?.firstOrNull()?.nickName
            val start = item.matchTime?.let { parseToLocalZoned(it) } ?: return@mapNotNull null
            // Matches more than two hours past their start are dropped. With a 19:00 start, 21:01
            // is skipped and 20:59 is still listed as live.
            if (now.isAfter(start.plusHours(2))) return@mapNotNull null
            val status = now.isAfter(start)
            // Started matches show only the time, while upcoming ones also show the date.
            val time = start.format(
                DateTimeFormatter.ofPattern(if (status) "HH:mm" else "HH:mm dd/MM")
            )
            // The anchor list is carried as JSON in data, and loadLink parses it back as
            // List<CoLaAnchorItem>. Items without anchors are dropped.
            val json = item.anchorAppointmentVoList?.let { AppUtils.toJson(it) }
                ?: return@mapNotNull null
            LiveSearch(
                data = json,
                postUrl = item.homeTeamLogo ?: "",
                postUrl2 = item.awayTeamLogo ?: "",
                name = s ?: item.competitionName,
                time = time,
                score = name,
                status = status,
                mode = PlayerMode.SPORTS,
                watchers = id,
                matchTime = start
            )
        }
    }

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val rooms = try {
                mapper.readValue(tagUrl, object : TypeReference<List<CoLaAnchorItem>>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                null
            } ?: return@coroutineScope null
            // The room id comes from the first room before de-duplication. Each loadLink call
            // overwrites it.
            cacheRoomId = rooms.firstOrNull()?.houseId
            android.util.Log.d("DebugLog CoLa", "cacheRoomId=$cacheRoomId")

            // This keeps the first room for each primary address, and all rooms with a null
            // address collapse into one.
            val streams = rooms.distinctBy { it.playStreamAddress }
            // Only the first distinct room is turned into stream sources
            val first = streams.firstOrNull() ?: return@coroutineScope emptyList()
            val result = mutableListOf<StreamSource>()

            // Each address adds at most one source, so the result may be empty.
            if (!first.playStreamAddress.isNullOrBlank()) {
                val (label1, type1) = first.playStreamAddress.streamTypePriority()
                result.add(
                    StreamSource(
                        "${first.nickName}-$label1",
                        StreamFile(first.playStreamAddress, type1)
                    )
                )
            }

            if (!first.playStreamAddress2.isNullOrBlank()) {
                val (label2, type2) = first.playStreamAddress2.streamTypePriority()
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
     * This is null until loadLink runs.
     */
    var cacheRoomId: String? = null

    override fun getTopicRoom(): String? = cacheRoomId

    override suspend fun sendMessage(message: String) {
        //Không cần
    }

    override fun getMessage(message: Any): ChatMessageNew? {
        val byteString = message as? ByteString ?: return null
        return try {
            val bytes = byteString.toByteArray()
            // First four bytes are a big-endian message type
            val intNum = ((bytes[0].toInt() and 0xFF) shl 24) or
                    ((bytes[1].toInt() and 0xFF) shl 16) or
                    ((bytes[2].toInt() and 0xFF) shl 8) or
                    (bytes[3].toInt() and 0xFF)
            val payload = bytes.copyOfRange(4, bytes.size)
            // Frames shorter than four bytes throw in the header read and return null. For
            // example, a header of 00 00 00 06 gives 6 and is parsed as a chat message, 2 is a
            // user entry, and any other type yields null.
            when (intNum) {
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
