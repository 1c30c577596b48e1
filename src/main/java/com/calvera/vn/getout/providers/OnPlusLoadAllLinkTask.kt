/*
 * Turns one candidate into a stream source by its provider. Parser, flow, json and webview
 * candidates each get five seconds, and a timeout gives null. Any other provider becomes a direct
 * file typed by its extension.
 */
package com.calvera.vn.getout.providers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

suspend fun CoroutineScope.loadStreamForUrl(tv: UrlsTV, i: Int): StreamSource? = try {
    val videoUrl = tv.url ?: return null

    when (tv.provider) {
        "parser" -> withTimeoutOrNull(5000) { parseByMarkerTask(tv, i) }
        "flow"   -> withTimeoutOrNull(5000) { parseFlowApiTask(tv, i) }
        "json"   -> withTimeoutOrNull(5000) { parseJsonUrlTask(tv, i) }
        "webview" -> withTimeoutOrNull(5000) { parseShakaUrlTask(videoUrl, i) }
        else -> StreamSource(
            "SV#${i+1}",
            StreamFile(
                videoUrl,
                when {
                    // The match ignores case, so a .M3U8 address is HLS. Anything without .m3u8 or
                    // .flv defaults to MP4.
                    videoUrl.contains(".m3u8", true) -> StreamType.HLS
                    videoUrl.contains(".flv", true) -> StreamType.FLV
                    else -> StreamType.MP4
                }
            )
        )
    }
} catch (e: Throwable) {
    null
}
