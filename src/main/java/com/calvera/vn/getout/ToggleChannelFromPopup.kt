/*
 * Suspending wrapper that passes the popup's item and activity to
 * ChannelFavouriteManager.toggleChannel.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch

private suspend fun toggleChannelFromPopup(
    activity: MainActivity,
    item: LiveSearch
) {
    ChannelFavouriteManager.toggleChannel(activity, item)
}
