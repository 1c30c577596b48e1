/*
 * Loads stream links for an episode from its provider, then stores them in the view model, either
 * as picture-in-picture variants or as the main playing stream.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.OnPlus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.resolvePlayStream(provider: Any, ep: LiveSearch, pip: Boolean) {
    val links = when (provider) {
        is LiveProvider -> provider.loadLink(ep.url)
        else -> OnPlus.loadLink(ep.url)
    }?.filterNotNull()?.takeIf { it.isNotEmpty() }
    // A null result or an empty list after dropping nulls both end here with a splash error.
    if (links == null) {
        vm.setSplash("Lỗi nguồn phát: ${ep.title}")
        return
    }
    if (ep.playerMode == PlayerMode.TV) vm.setEpgChannel(ep.tvgId, ep.title)
    if (pip) vm.variantsPip.value = links
    else {
        vm.playingUrl.value = ep.url
        vm.playingObj.value = ep.provider
        vm.variants.value = links
        withContext(Dispatchers.Main) { publishPlayingStream() }
    }
}
