/*
 * Fetches one stream page, takes the first playable URL from its scripts and labels it by
 * extension.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.app

internal suspend fun xoiLacLoadLinkStream(
    url: String,
    headers: Map<String, String>,
    index: Int
): StreamSource {

    val doc = app.get(url, headers).document
    val streamUrl = extractAnyStreamUrl(doc)

    // FLV is checked before m3u8. Any other URL, including an empty one, is typed MP4 and named
    // "Khác".
    val type = when {
        streamUrl.contains(".flv", true) -> StreamType.FLV
        streamUrl.contains(".m3u8", true) -> StreamType.HLS
        else -> StreamType.MP4
    }

    val kind = when {
        streamUrl.contains(".flv", true) -> "FLV"
        streamUrl.contains(".m3u8", true) -> "HLS"
        else -> "Khác"
    }

    return StreamSource(
        serverName = "$kind#${index + 1}",
        files = StreamFile(
            url = streamUrl,
            type = type,
            headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to url.getDomain()
            )
        )
    )
}
