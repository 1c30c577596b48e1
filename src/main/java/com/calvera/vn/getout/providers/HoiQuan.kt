/*
 * Lists sports fixtures from one JSON endpoint as LiveSearch rows and later turns a chosen row
 * into HLS stream sources. fetchPage downloads the fixture list, stores it in respCache and
 * returns football; the tennis, billiards, basketball and other sport fetches read only that
 * cache, so they yield an empty list until fetchPage has succeeded once. fetchResultXC converts
 * each fixture and stores its commentator list as JSON in the row's url, which loadLink parses
 * back to pick streams. Chat history is read from the cbox page, and incoming String messages go
 * through parseMessageCBox.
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
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Builds one row from a fixture. It returns null when the title or start time is missing, when the
 * start time does not parse, or when startedOnly is set and the match began over two hours ago.
 * Example with a 19:00 start: at 20:30, isLive is true and time is "19:00"; at 18:00, isLive is
 * false and the time also shows the day and month; with startedOnly, at 21:30 the fixture is
 * dropped.
 */
fun fetchResultXC(id: String,
                  info : DataXC,
                  now: ZonedDateTime,
                  startedOnly : Boolean = false) : LiveSearch? {

    val title = info.title ?: return null

    info.startTime?.let {
        // parseToLocalZoned can give null, and then the fixture falls through to the final null
        // return.
        val localTime = parseToLocalZoned(it)

        if (localTime != null) {
            // Matches that started more than two hours ago are dropped when requested
            if (now.isAfter(localTime.plusHours(2)) && startedOnly) {
                return null
            }

            val isPlaying = now.isAfter(localTime)

            val formatter =
                DateTimeFormatter.ofPattern(if (isPlaying) "HH:mm" else "HH:mm dd/MM")

            val fixDate = localTime.format(formatter)

            // The label is the first commentator's nickname, then the league name, then an empty
            // string; only the first commentator is checked.
            val nameComment = info.fixtureCommentators.firstOrNull()?.commentator?.nickname
                ?: info.league?.name ?: ""

            // url carries the commentator list as JSON, which loadLink parses, not a page URL.
            val commentatorsJson = info.fixtureCommentators.toJson()

            return LiveSearch(
                title       = title,
                url         = commentatorsJson,
                imgTeam1    = info.homeTeam?.logoUrl ?: "",
                imgTeam2    = info.awayTeam?.logoUrl ?: "",
                time        = fixDate,
                blv         = nameComment,
                isLive      = isPlaying,
                playerMode  = PlayerMode.SPORTS,
                provider    = id,
                startTime   = localTime
            )
        }
    }

    return null
}

object HoiQuan: LiveProvider {
    override val id: String = "Hội Quán"
    override val index: Int = 13
    private val lsLink = "https://sv.hoiquantv.xyz/api/v1/external/fixtures/unfinished"
    private val url1 = "https://bit.ly/hoiquantv"
    override val apiChat: String =
        "https://www5.cbox.ws/box/?boxid=YOUR_BOX_ID&boxtag=YOUR_BOX_TAG"
    override val serverChat: String =
        "wss://flr-eu4.cbox.ws:4434/?pool=5-YOUR_BOX_ID-0"
    override val password: String = ""
    override val userName: String = ""
    /**
     * Holds the last fixture list that parsed. Only fetchPage writes it and the sport fetches read
     * it, so they see that list until the next successful fetchPage.
     */
    private var respCache: XayConMatch? = null

    override suspend fun getRealMainUrl(context: Context) = Unit

    /**
     * Returns football rows only, sorted by start time; baseUrl is not used.
     */
    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )
        // The download and parse run on the IO dispatcher. The elvis after withContext turns a
        // failed request or parse into an early null return, so the cache keeps its previous
        // value.
        val resp = withContext(Dispatchers.IO) {
            try {
                app.get(lsLink, headers).body.byteStream().use {
                    mapper.readValue(it, object : TypeReference<XayConMatch>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${XayConMatch::class.java}", e)
                null
            }
        } ?: return null
        respCache = resp
        // Only the first 20 fixtures of the response are examined, before filtering by sport, so a
        // football fixture after them never appears. Passing true drops football that started more
        // than two hours ago.
        return resp.data?.take(20)?.mapNotNull {
            if (it.sport?.slug != "bong-da") return@mapNotNull null
            fetchResultXC(id, it, now, true)
        }?.sortedBy { it.startTime }
    }

    /**
     * Keeps cached fixtures with slug "tennis". It returns an empty list when nothing is cached,
     * and null when the cached data list is null or processing throws. The same shape repeats in
     * the sport fetches below, each with its own slug.
     */
    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "tennis") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchTennis failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "billiards") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchBilliards failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "bong-ro") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchBasketBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "cau-long") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchBaseBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "bong-chuyen") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchVolleyBall failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "bong-ban") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchCricket failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            val resp = respCache ?: return emptyList()
            resp.data?.take(20)?.mapNotNull {
                if (it.sport?.slug != "dua-xe") return@mapNotNull null
                fetchResultXC(id, it, now)
            }?.sortedBy { it.startTime }
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "fetchMoto failed: ${e.message}")
            null
        }
    }

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return null
    }

    // tagUrl holds the commentators JSON; only the first commentator with streams is used.
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            // Malformed JSON makes the whole call return null, while valid JSON with no usable
            // streams gives an empty list.
            val commentators = tagUrl?.let {
                try {
                    mapper.readValue(it, object : TypeReference<List<FixtureCommentators>>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                    null
                }
            } ?: return@coroutineScope null
            // Picks the first commentator whose streams list is not empty; later commentators are
            // then ignored.
            val streams = commentators.asSequence().mapNotNull { it.commentator }
                .mapNotNull { it.streams }.firstOrNull { it.isNotEmpty() } ?: emptyList()
            // A stream needs both a name and a sourceUrl; entries missing either are dropped, and
            // every kept one is typed as HLS.
            streams.mapNotNull {
                val name = it.name
                val url = it.sourceUrl
                if (name == null || url == null) return@mapNotNull null
                StreamSource(name, StreamFile(url, StreamType.HLS))
            }
        } catch (e: Exception) {
            Log.e("HoiQuan loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    /**
     * Only String payloads are parsed; anything else gives null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        val rawText = message as? String ?: return null
        return parseMessageCBox(rawText)
    }

    /**
     * Downloads the apiChat page and extracts every message from its HTML; a network or parse
     * error is logged and gives null.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        return try {
            val doc = app.get(apiChat).document
            getAllMessage(doc)
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "getOldMessage error: ${e.message}")
            null
        }
    }

    override val topicRoom: String? get() {
        return null
    }

    override suspend fun sendMessage(message: String) = Unit
}
