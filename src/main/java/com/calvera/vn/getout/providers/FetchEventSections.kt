/*
 * Downloads the published event list on the IO dispatcher and turns each section into a
 * LiveSection of LiveSearch entries. If the request or parsing fails, it uses
 * OnPlus.fallBackJson() instead. Sections whose name starts with "video" are dropped. Sections
 * whose name starts with "xem gì" are also dropped, because their events are set to null. Both
 * name checks ignore case. An event is dropped if it is premium, has no thumbnail of either kind,
 * or has no duration.
 */
package com.calvera.vn.getout.providers

import android.util.Log

import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchEventSections(): List<LiveSection>? {
    return try {
        // The inner catch covers only the request and the parse. A failed fetch or malformed JSON
        // gives null, so the elvis below switches to the fallback. A response whose data is null
        // also triggers the fallback.
        val sections = withContext(Dispatchers.IO) {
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

        // Null here means the fallback also returned null, so there is nothing to map.
        if (sections == null) {
            null
        } else {
            // The index counts positions in the full list, so skipped sections still use up a
            // number. With sections [video, A, B], A gets 101 and B gets 102.
            sections.mapIndexedNotNull { index, section ->
                when {
                    section.name?.startsWith("video", true) == true -> null // skip videos
                    else -> {
                        val events = when {
                            section.name?.startsWith("xem gì", true) == true -> null
                            else -> section.events
                        }
                        if (events == null) null else LiveSection(
                            section.name ?: "",
                            100 + index,
                            events.mapNotNull mapNotNull@{
                                if (it.isPremium == true)
                                    return@mapNotNull null // skip isPremium == true event
                                val poster =
                                    it.thumbnailHorizontal ?: it.thumbnail ?: return@mapNotNull null
                                LiveSearch(
                                    it.name ?: "Đang cập nhật",
                                    "https://onplus.com.vn/video?id=${it.id}&type=${it.type}",
                                    "",
                                    "",
                                    poster,
                                    it.duration?.toMinuteSecond() ?: return@mapNotNull null,
                                    it.leagueName,
                                    false,
                                    PlayerMode.HIGHLIGHT, provider = section.name ?: "",
                                )
                            }
                        )
                    }
                }
            }
        }
    } catch (e: Exception) {
        // This catches failures from the fallback or from the mapping, so the caller gets null
        // rather than a partial list.
        Log.e("DebugLog OnPlus", "fetchPage failed", e)
        null
    }
}
