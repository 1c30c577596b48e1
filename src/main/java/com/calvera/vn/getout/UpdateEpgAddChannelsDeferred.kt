/*
 * Seeds favourite channels only when none are saved yet, and any exception, including a missing
 * TELEVISION section, ends up in the returned Result.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch

suspend fun MainViewModel.updateEpgAddChannelsDeferred() = runCatching {
    val isExistChannel = ChannelFavouriteManager.getChannel(context).isNotEmpty()
    if (!isExistChannel) {
        // Keeps recommended channels, one per tvgId, caps them at seven and points each logo at
        // LOGO_BASE/<tvgId>.png.
        val result = _sectionsMap.value.getValue(MainViewModel.SectionMode.TELEVISION).flatMap { it.live }
            .filter { recommendTV.contains(it.tvgId) }
            .distinctBy { it.tvgId }
            .take(7)
            .map { tv: LiveSearch ->
                tv.copy(
                    logo = "$LOGO_BASE/${tv.tvgId}.png"
                )
            }
        // Each channel is toggled into favourites and then set up.
        result.forEach {
            ChannelFavouriteManager.toggleChannel(context, it)
            setupChannelApp(context, it)
        }
    }
}
