/*
 * Turns a live search into playable stream sources and publishes them to the view model's main or
 * picture-in-picture variant list.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.library.PluginProvider
import com.calvera.vn.getout.providers.StreamFile
import com.calvera.vn.getout.providers.StreamSource
import com.calvera.vn.getout.providers.StreamType

suspend fun MainActivity.playStreamCoroutine(search: LiveSearch, provider: PluginProvider, pip: Boolean) {

    // A pre-parsed link always wins and becomes a single source, so provider.loadLink runs only
    // when parseLinkM3U is null.
    val sources: MutableList<StreamSource>? = search.parseLinkM3U?.let { parse ->
        val type = when {
            // Checks run in order, so the DASH flag beats any extension, and an unmatched URL
            // falls back to HLS.
            parse.isDash -> StreamType.DASH
            parse.url.contains(".flv", true) -> StreamType.FLV
            parse.url.contains(".m3u8", true) -> StreamType.HLS
            parse.url.contains("extension=ts", true) -> StreamType.TS
            else -> StreamType.HLS
        }
        mutableListOf(
            StreamSource(
                title = "ParseM3U",
                file = StreamFile(parse.url, type, headers = parse.headers, drmKeys = parse.drmKeys)
            )
        )
    } ?: provider.loadLink(search.url)

    // A null or empty result shows an error on the splash and leaves both variant lists untouched.
    if (sources.isNullOrEmpty()) {
        vm.splash = "Lỗi nguồn phát: ${search.title}"
        return
    }

    if (pip) vm.variantsPip.value = sources else vm.variants.value = sources
}
