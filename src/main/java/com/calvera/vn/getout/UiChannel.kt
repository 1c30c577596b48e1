/*
 * Flattens all TELEVISION sections into one channel list, flagging each channel that is a
 * favourite.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

fun uiChannel(favourites: List<LiveSearch>, providers: Map<MainViewModel.SectionMode, List<LiveSection>>): List<LiveSearch>{
    // An item is selected when its url appears in favourites.
    val favouritesUrl = favourites.map { it.url }.toSet()

    val allItems = providers[MainViewModel.SectionMode.TELEVISION].orEmpty().flatMap { it.live }
        .map { it.copy(isSelected = it.url in favouritesUrl) }

    // A url repeated across sections keeps only its first item, in section order.
    return allItems.distinctBy { it.url}
}
