package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.loadLinkLive

suspend fun MainViewModel.setEpgStreamBlock(epg: EpgItem) {
    // With no slug or no stream link, both flows stay unchanged.
    val slug = epg.seo?.slug ?: return

    // Query the site for the current stream link
    val streamLink = loadLinkLive(slug) ?: return
    // Afterwards only the item whose id matches epg.id is marked current.
    _epgStream.value = epg.title to streamLink

    // Update the program list to mark the current one
    _epgList.value =
        _epgList.value.map { if (it.id == epg.id) it.copy(isPlaying = true) else it.copy(isPlaying = false) }
}
