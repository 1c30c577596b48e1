package com.calvera.vn.getout.providers

import android.util.Log

import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchEventSections(): List<LiveSection>? {
    return try {
        // Blocking network read runs on IO. A failed request or parse gives null, which falls
        // through to OnPlus.fallBackJson().
        val textEvents = withContext(Dispatchers.IO) {
            try {
                app.get(
                    "https://tv-web.api.vinasports.com.vn/api/v2/publish/events/",
                    headers = OnPlus.header
                ).body.byteStream().use { stream ->
                    mapper.readValue(stream, JsonOnPlusTypeReference())
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonOnPlus::class.java}", e)
                null
            }
        }?.data ?: OnPlus.fallBackJson()

        // Only reached as null when the fallback also returns null.
        if (textEvents == null) {
            null
        } else {
            textEvents.mapIndexedNotNull { index, multi ->
                when {
                    multi.name?.startsWith("video", true) == true -> null // skip videos
                    else -> {
                        val groupEpisode = when {
                            // "xem gì" sections are dropped whole, like video sections.
                            multi.name?.startsWith("xem gì", true) == true -> null
                            else -> multi.events
                        }
                        // Order comes from the position in the full list, so skipped sections
                        // leave gaps: the third section gets 102.
                        if (groupEpisode == null) null else LiveSection(
                            multi.name ?: "",
                            100 + index,
                            groupEpisode.mapNotNull mapNotNull@{
                                if (it.isPremium == true)
                                    return@mapNotNull null // skip isPremium == true event
                                // Events with no thumbnail are dropped; the horizontal one is
                                // preferred.
                                val poster =
                                    it.thumbnailHorizontal ?: it.thumbnail ?: return@mapNotNull null
                                // Events without a duration are dropped.
                                LiveSearch(
                                    "${it.name ?: "Đang cập nhật"}",
                                    "https://onplus.com.vn/video?id=${it.id}&type=${it.type}",
                                    "",
                                    "",
                                    poster,
                                    it.duration?.toMinuteSecond() ?: return@mapNotNull null,
                                    it.leagueName,
                                    false,
                                    PlayerMode.HIGHLIGHT, provider = multi.name ?: "",
                                )
                            }
                        )
                    }
                }
            }
        }
    } catch (e: Exception) {
        Log.e("DebugLog OnPlus", "fetchPage failed", e)
        null
    }
}
