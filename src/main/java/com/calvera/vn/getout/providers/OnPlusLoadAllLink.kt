/*
 * Turns a tag into playable stream sources. An onplus page address is fetched, and its embedded
 * Next.js data gives two video addresses. Any other input is read as a JSON list of candidates
 * resolved concurrently. Any exception returns null.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.app
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.loadAllLink(
    tagUrl: String
): List<StreamSource>? {
    try{
        if (tagUrl.startsWith("https://onplus.com.vn")) {

            val response = app.get(tagUrl)
            val doc = response.document
            // A missing data script or unparseable JSON both fall back to OnPlus.fallBackStream.
            val script = doc.selectFirst("script#__NEXT_DATA__")?.data() ?: return OnPlus.fallBackStream( tagUrl )


            val root = AppUtils.tryParseJson<DetailOnPlus>(script) ?: return OnPlus.fallBackStream( tagUrl )
            val url = root.props?.pageProps?.initVideo?.url
            val link = root.props?.pageProps?.initVideo?.link

            val links = listOf(url, link)
            return OnPlus.getStream(links)

        } else {
            // Non-page input is a JSON list of candidate sources, resolved in parallel
            val urls = AppUtils.tryParseJson<List<UrlsTV>>(tagUrl) ?: return null
            // awaitAll keeps the input order, so each index matches its candidate's position and
            // drives its label. Failed candidates come back null and are dropped.
            return urls.mapIndexed { i, tv ->
                async {
                    loadStreamForUrl(tv, i)
                }
            }.awaitAll()
                .filterNotNull()

        }
    }catch (e: Exception) {
        Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
        return null
    }
}
