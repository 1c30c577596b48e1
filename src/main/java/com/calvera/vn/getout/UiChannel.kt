package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

fun uiChannel(allChannels: List<LiveSearch>, providers: Map<MainViewModel.SectionMode, List<LiveSection>>): List<LiveSearch>{
    // An item is selected when its url appears in allChannels.
    val favouritesUrl = allChannels.map { it.url }.toSet()

    val allItems = providers[MainViewModel.SectionMode.TELEVISION].orEmpty().flatMap { it.live }
        .map { it.copy(isSelected = it.url in favouritesUrl) }

    // Keeps the first item per url.
    val distinct = allItems.distinctBy { it.url}
    return distinct
}
