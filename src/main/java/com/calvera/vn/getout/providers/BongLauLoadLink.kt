package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Returns null if any step throws or the link list is null; groups without streams add nothing.
 */
suspend fun CoroutineScope.loadLinkStreams(
    tagUrl: String
): List<StreamSource>? {
    return try {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
            "referer" to BongLau.mainUrl
        )
        // Gọi song song các hàm
        val roomRequest = async {loadLinkRoom()}
        val playerBaseUrlRequest =  async {loadLinkPlayerBaseUrl()}
        val linkRequest = async {loadLinkList(tagUrl, headers)}
        val playerBaseUrlO = playerBaseUrlRequest.await()
        val playerBaseUrl = if (playerBaseUrlO != null) {
            playerBaseUrlO
        } else {
            val baseUrlRequest = app.get("https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/bonglau").text
            baseUrlRequest.trim().replace("\r", "").replace("\n", "").removeSuffix("/").substringAfterLast("|")
        }
        // The result is unused; awaiting it lets a failed room load throw into the catch.
        roomRequest.await()
        val links = linkRequest.await() ?: return null
        // Drops streams whose URL is null or ends in .mp4, since null == false is false.
        links.flatMap { cc ->
            cc.streams?.filter { it.url?.endsWith(".mp4") == false }?.distinct()?.sortedBy { it.label }?.mapNotNull { stream ->
                val url = stream.url ?: return@mapNotNull null
                val (fstream_type, example_file_type) = streamTypePriority(url)
                val quality = stream.label ?: fstream_type
                StreamSource(
                    name = "${cc.name}-$quality",
                    streamFile = StreamFile(
                        url = url,
                        example_file_type = example_file_type,
                        headers = mapOf(
                            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                            "referer" to "$playerBaseUrl/"
                        )
                    )
                )
            } ?: emptyList()
        }
    } catch (e: Exception) {
        Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
        null
    }
}
