/*
 * Builds the stream list for one match page. It takes the match id from the tag URL and fetches
 * the commentator and the stream data at the same time. It points the chat URL at that
 * commentator's box, then turns each non-blank link into an HLS source that sends a browser user
 * agent and the page as referer.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadLinkStreams(
    tagUrl: String
): List<StreamSource>? {
    try {
        // For example, ".../team-a-vs-team-b-42" gives "42".
        val matchId = tagUrl.substringAfterLast("-")
        val blvPartDeferred = async { isLiveDeferred(matchId) }
        val streamSourceDeferred = async { parseDeferred(matchId) }
        val blv = blvPartDeferred.await() ?: ""

        // Dùng danh sách box trong cache nếu có, nếu không thì dùng danh sách mặc định
        val boxes = GaVang.htCache ?: GaVang.HT
        // Updated before the stream await, so the chat URL changes even when no streams come back.
        GaVang.apiChat = buildCBoxUrl(GaVang.apiChat, blv, boxes)
        val streamSource = streamSourceDeferred.await() ?: return null

        // Labels are listed in fixed order, HD1 to SD3 and then QT. Null or blank links are
        // dropped.
        return listOfNotNull(
            "HD1" to streamSource.hd1,
            "HD2" to streamSource.hd2,
            "HD3" to streamSource.hd3,
            "SD1" to streamSource.sd1,
            "SD2" to streamSource.sd2,
            "SD3" to streamSource.sd3,
            "QT" to streamSource.source
        ).mapNotNull { (label, link) ->
            if (!link.isNullOrBlank()) {
                StreamSource(
                    label,
                    StreamFile(
                        url = link,
                        streamType = StreamType.HLS,
                        headers = mapOf(
                            "user-agent" to
                                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                            "referer" to tagUrl
                        )
                    )
                )
            } else null
        }
    } catch (e: Exception) {
        // Any exception caught here is logged and gives null.
        Log.e("DebugLog loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
        return null;
    }
}
