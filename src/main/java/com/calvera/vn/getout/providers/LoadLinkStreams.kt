/*
 * Turns a tag string into a list of playable stream sources, choosing one of three paths by its
 * shape. An OnPlus page URL is fetched and its __NEXT_DATA__ script JSON is read for video links.
 * A JSON payload ending in "ParseM3U" becomes a single source. Any other string is parsed as a
 * JSON list of UrlsTV entries, which are tried in priority order until one yields a stream.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.app
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 🔧 Phần load stream phía Provider
 */
suspend fun loadLinkStreams(
    tagUrl: String
): List<StreamSource>? {

     // Fetch, parse and provider errors all land in the catch below, so the caller gets null
     // instead of an exception.
     try {
        // -----------------------------
        // 1️⃣ Nếu url là OnPlus
        // -----------------------------
        if (tagUrl.startsWith("https://onplus.com.vn")) {
            val res = app.get(tagUrl)
            val doc = res.document

            // A missing script tag or unparsable JSON falls back to OnPlus.fallBackStream instead
            // of returning null.
            val scriptContent = doc.selectFirst("script#__NEXT_DATA__")?.data()
                ?: return OnPlus.fallBackStream(tagUrl)

            val detail = AppUtils.tryParseJson<DetailOnPlus>(scriptContent)
                ?: return OnPlus.fallBackStream(tagUrl)

            val url = detail.props?.pageProps?.initVideo?.url
            val link = detail.props?.pageProps?.initVideo?.link

            // Both candidates are passed even when null, leaving the choice between them to
            // OnPlus.getStream.
            return OnPlus.getStream(listOf(url, link))
        }

        // -----------------------------
        // 2️⃣ Nếu tagUrl kết thúc bằng "ParseM3U"
        // -----------------------------
        if (tagUrl.endsWith("ParseM3U")) {
            // Only the suffix is stripped, so "{...}ParseM3U" parses as "{...}".
            val cleanTagUrl = tagUrl.substringBeforeLast("ParseM3U")
            val parse = AppUtils.tryParseJson<ParseLinkM3U>(cleanTagUrl) ?: return null

            val sources = mutableListOf<StreamSource>()
            val streamUrl = parse.url

            // The isDash flag wins over the URL check, and the ".flv" match here is
            // case-sensitive. Anything else is assumed to be HLS.
            val streamType = when {
                parse.isDash -> StreamType.DASH
                streamUrl.contains(".flv") -> StreamType.FLV
                else -> StreamType.HLS
            }

            sources.add(
                StreamSource(
                    serverName = "ParseM3U",
                    files = StreamFile(
                        url = streamUrl,
                        type = streamType,
                        headers = parse.headers,
                        drmKeys = parse.drmKeys
                    )
                )
            )

            return sources
        }

        // -----------------------------
        // 3️⃣ Dữ liệu JSON UrlsTV[]
        // -----------------------------
        val urlsTvList = AppUtils.tryParseJson<List<UrlsTV>>(tagUrl) ?: return null
        // The comparator's order decides which entry gets tried first.
        val sortedList = urlsTvList.sortedWith(UrlPriorityComparator())
        val sources = mutableListOf<StreamSource>()

        // The index is the position after sorting, so the first entry is named "SV#1".
        for ((index, urlTV) in sortedList.withIndex()) {
            val url = urlTV.url ?: continue
            val provider = urlTV.provider

            // An entry without a provider is treated as a direct link and ends the loop. Every add
            // is followed by break, so the result holds at most one source.
            if (provider == null) {
                val streamType = when {
                    // Matching ignores case, so "live.M3U8" is HLS, and a URL with neither
                    // extension is MP4.
                    url.contains(".m3u8", ignoreCase = true) -> StreamType.HLS
                    url.contains(".flv", ignoreCase = true) -> StreamType.FLV
                    else -> StreamType.MP4
                }

                sources.add(
                    StreamSource(
                        serverName = "SV#${index + 1}",
                        files = StreamFile(url = url, type = streamType)
                    )
                )
                break
            }

            when (provider) {
                "webview" -> {
                    // Each provider call gets five seconds. A timeout or a null result moves on to
                    // the next entry, and an unknown provider string matches no branch and is
                    // skipped.
                    val stream = withTimeoutOrNull(5000){
                        OnPlus.webSource(url, index)
                    }

                    if (stream != null) {
                        sources.add(stream)
                        break
                    }
                }

                "json" -> {
                    val stream = withTimeoutOrNull(5000L) {
                        OnPlus.vietOnSource(urlTV, index)
                    }
                    if (stream != null) {
                        sources.add(stream)
                        break
                    }
                }

                "flow" -> {
                    val stream = withTimeoutOrNull(5000L) {
                        parseFlowStream(urlTV, index)
                    }
                    if (stream != null) {
                        sources.add(stream)
                        break
                    }
                }
                "parser" -> {
                    val stream = withTimeoutOrNull(5000L)  {
                        parsePaperStream(urlTV, index)
                    }

                    if (stream != null  ) {
                        sources.add(stream)
                        break
                    }
                }

            }
        }

        // This list is empty when no entry produced a stream.
        return sources

    } catch (e: Exception) {
        Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
        return null
    }
}
