/*
 * Supplies live sports listings and stream links from one JSON service as a LiveProvider.
 * fetchPage downloads the recommended-matches feed, stores the parsed result in socCache and maps
 * one category into LiveSearch entries. fetchBasketBall reuses that cache for a second category
 * without making a request, so it returns null until fetchPage has run. mapLiveSearch builds one
 * entry per broadcasting anchor, and loadLink later turns that entry's room number into stream
 * sources. The chat members and the other sport fetchers return null or Unit.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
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

object SoCoLive : LiveProvider {
    override val id: String = "SoCoLive"
    override val index: Int = 3
    private val mainUrl = "https://json.vnres.co"
    private val socLink = "$mainUrl/all_live_rooms.json?v="
    private val recommend = "$mainUrl/match_recommend.json?v="
    override val apiChat: String = ""
    override val serverChat: String = ""
    override val userName: String = ""
    override val password: String = ""
    override val topicRoom: String? = null
    /**
     * Written only by fetchPage, including null after a failed parse, and read only by
     * fetchBasketBall.
     */
    private var socCache: JsonSoc? = null

    /**
     * Emits one entry per anchor that has a room number, not one per match, so a match with three
     * anchors yields three entries sharing a title and start time. The room number becomes the
     * entry's link, which loadLink later receives as tagUrl.
     */
    fun mapLiveSearch(
        matches: List<MatchesSoc>,
        now: ZonedDateTime,
        skip: Boolean = false
    ): List<LiveSearch> {
        // The combined entries from all matches are sorted by start time, earliest first.
        return matches.flatMap { liveItem ->
            liveItem.anchors?.mapNotNull { anchorItem ->
                anchorItem.anchor?.roomNum?.let {
                    // The anchor's nickname is preferred, with the match sub-category as the
                    // fallback label.
                    val name = anchorItem.nickName ?: liveItem.subCateName
                    val title = "${liveItem.hostName?.trim()} vs ${liveItem.guestName?.trim()}"
                    val matchDate =
                        liveItem.matchTime?.let { parseToLocalZoned(it) }?.apply {
                            // With skip set, a match is dropped once more than two hours have
                            // passed since its start. For a start at 18:00, now at 20:30 drops it,
                            // while now at 19:59 keeps it. A match with no time, or whose
                            // conversion yields null, is dropped whether or not skip is set.
                            if (now.isAfter(plusHours(2)) && skip) {
                                return@mapNotNull null
                            }
                        } ?: return@mapNotNull null

                    val timeText =
                        matchDate.let {
                            // A match that has started shows only the clock time, while an
                            // upcoming one adds day and month.
                            val live = now.isAfter(matchDate)
                            matchDate
                                .format(
                                    DateTimeFormatter.ofPattern(
                                        if (live) {
                                            "HH:mm"
                                        } else {
                                            "HH:mm dd/MM"
                                        }
                                    )
                                )
                        }
                    // Missing icons become empty strings, and isLive uses the same start
                    // comparison that chose the time format.
                    LiveSearch(
                        title,
                        it,
                        liveItem.hostIcon ?: "",
                        liveItem.guestIcon ?: "",
                        time = timeText,
                        blv = name,
                        isLive = now.isAfter(matchDate),
                        playerMode = PlayerMode.SPORTS,
                        provider = id,
                        startTime = matchDate
                    )
                }
            } ?: emptyList()
        }.sortedBy { it.startTime }
    }

    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        coroutineScope {
            // The current milliseconds value is appended to the URL, so each request uses a
            // different address.
            val timestamp = System.currentTimeMillis()
            val resp = withContext(Dispatchers.IO) {
                // The response is wrapped in a JSONP callback; keep only the JSON inside the parentheses
                val json = app.get("$recommend$timestamp").text
                    .substringAfter("(")
                    .substringBeforeLast(")")
                // A parse failure is logged and becomes null, and that null also replaces any
                // earlier cache.
                val soc: JsonSoc? = try {
                    mapper.readValue(json, object : TypeReference<JsonSoc>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${JsonSoc::class.java}", e)
                    null
                }
                socCache = soc
                soc
            }
            // Returns null when the response, its data or its match list is missing. Otherwise it
            // passes skip=true, so matches more than two hours past their start are hidden.
            resp?.data?.matches?.filter { it.categoryName == "Bóng đá" }?.let { filtered ->
                mapLiveSearch(filtered, now, true)
            }
        }

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        return try {
            // No skip flag is passed here, so every cached match in this category is kept
            // regardless of age.
            socCache?.data?.matches?.filter { it.categoryName == "Bóng rổ" }?.let { filtered ->
                mapLiveSearch(filtered, now)
            }
        } catch (e: Exception) {
            Log.e("DebugLog SoCoLive", "❌ Lỗi khi fetchBasketBall", e)
            null
        }
    }

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        null

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        null

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        null

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? =
        null

    /**
     * tagUrl is the room number stored in a LiveSearch entry by mapLiveSearch.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        // Any failure in the request or processing is logged and turns the whole result into null.
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val url = "$mainUrl/room/$tagUrl/detail.json?v=$currentTimeMillis"
            // The response is wrapped in a JSONP callback; keep only the JSON inside the parentheses
            val json = app
                .get(url)
                .text
                .substringAfter("(")
                .substringBeforeLast(")")
            val soc: JsonStreamSoc? = try {
                mapper.readValue(json, object : TypeReference<JsonStreamSoc>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${JsonStreamSoc::class.java}", e)
                null
            }
            // Returns null when parsing failed or the stream object is absent. It returns an empty
            // list when the stream object exists but all four links are null.
            soc
                ?.data
                ?.stream
                ?.let {
                    // Sources are added in a fixed order: HD FLV, FLV, HD HLS, then HLS, each only
                    // when its link is present.
                    buildList {
                        it.hdFlv?.let { link -> add(StreamSource(serverName = "FLV#HD", StreamFile(link, StreamType.FLV))) }
                        it.flv?.let { link -> add(StreamSource(serverName = "FLV", StreamFile(link, StreamType.FLV))) }
                        it.hdM3u8?.let { link -> add(StreamSource(serverName = "HLS#HD", StreamFile(link, StreamType.HLS))) }
                        it.m3u8?.let { link -> add(StreamSource(serverName = "HLS", StreamFile(link, StreamType.HLS))) }
                    }
                }
        } catch (e: Exception) {
            Log.e("DebugLog loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

    /**
     * This provider has nothing to resolve at startup, so the call does nothing.
     */
    override suspend fun getRealMainUrl(context: Context) = Unit

    override suspend fun sendMessage(message: String) = Unit
    override suspend fun getOldMessage(): List<ChatMessageNew>? = null
    override fun getMessage(message: Any): ChatMessageNew? = null
}
