/*
 * Turns a match page URL into stream sources. It follows redirects, reads the list_stream URLs of
 * the final page and resolves each one into a StreamSource concurrently, numbered by its position.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import com.calvera.vn.getout.followRedirects
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

suspend fun xoiLacLoadLink(tagUrl: String): List<StreamSource>? {
    // supervisorScope keeps one failing child from cancelling the others, but awaitAll still
    // rethrows that failure, and the catch turns it into null for the whole call.
    return supervisorScope {
        try {
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to tagUrl.getDomain()
            )
            val finalUrl = followRedirects(tagUrl, headers)

            // The referer now uses the domain of the redirect target.
            val currentHeader = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "referer" to finalUrl.getDomain()
            )
            val finalDoc = app.get(finalUrl, currentHeader).document
            // A page without list_stream gives an empty list, not null.
            extractXoiUrls(finalDoc)
                .mapIndexed { index, url ->
                    async {
                        xoiLacLoadLinkStream(
                            url = url,
                            headers = currentHeader,
                            index = index
                        )
                    }
                }
                .awaitAll()
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }
}
