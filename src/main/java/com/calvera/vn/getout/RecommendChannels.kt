/*
 * Returns the live list of the section whose provider matches. In TV mode that is "Yêu Thích",
 * otherwise sectionName. If none matches, the list is empty.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

fun recommendChannels(
    allChannels: List<LiveSection>,
    sectionName: String,
    playerMode: PlayerMode
): List<LiveSearch> {
    return allChannels.find{it.provider == (if(playerMode == PlayerMode.TV) "Yêu Thích" else sectionName)}?.live ?: emptyList()
}
