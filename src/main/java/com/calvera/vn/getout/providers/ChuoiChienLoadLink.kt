/*
 * Builds playable stream sources for a tag URL, or returns null on any failure. It launches
 * room(), playerBaseUrl() and the commentator fetch concurrently in the caller's scope. It awaits
 * the base URL, falling back to a remote text file, then waits for room() before reading
 * commentators.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadLink(
    tagUrl: String,
): List<StreamSource>? {
    return try {
        val headersMap = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "referer" to ChuoiChien.mainUrl
        )
        val deferredRoom = async { room() }
        val deferredPlayerBaseUrl = async { playerBaseUrl() }

        val deferredCommentators = async { listAsync(tagUrl, headersMap) }

        var playerBaseUrl = deferredPlayerBaseUrl.await()
        // The fallback strips line breaks and a trailing slash, so the referer built below gets
        // exactly one slash.
        if (playerBaseUrl == null) {
            // Fall back to the remote list; the entry after the last '|' is the base URL
            playerBaseUrl =
                app.get("https://raw.githubusercontent.com/example-dev/getout/refs/heads/main/txt/chuoichien").text.trim()
                    .replace("\r", "").replace("\n", "").removeSuffix("/").substringAfterLast("|")
        }
        // Only completion matters here; the result of room() is discarded.
        deferredRoom.await()
        // A null commentator list makes the whole call return null.
        val commentators = deferredCommentators.await() ?: return null
        // Null URLs are also dropped, since null == false is false; duplicates are removed and the
        // rest sorted by URL.
        return commentators.flatMap { commentator ->
            commentator.streams.orEmpty().filter { it.url?.endsWith(".mp4") == false }.distinct()
                .sortedBy { it.url }.mapNotNull { stream ->
                    val url = stream.url ?: return@mapNotNull null
                    // typeLabel names the source only when stream.label is null.
                    val (typeLabel, streamType) = streamTypePriority(url)
                    StreamSource(
                        "${commentator.name}-${stream.label ?: typeLabel}",
                        StreamFile(
                            url = url,
                            type = streamType,
                            headers = mapOf(
                                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                                "referer" to "$playerBaseUrl/"
                            ),
                        )
                    )

                }
        }
    } catch (e: Exception) {
        // Exceptions from the fallback fetch land here too.
        Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
        null
    }
}
