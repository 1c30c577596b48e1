/*
 * Looks up a channel's EPG items by tvgId in a map loaded once on the first call, giving null for
 * unknown ids.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.loadEpgJson
import com.calvera.vn.getout.providers.LiveSearch

suspend fun MainViewModel.loadXmlEpgItem(channel: LiveSearch): List<EpgItem>? {
    if (xmlEpgCache == null) {
        xmlEpgCache = loadEpgJson(context)
    }
    return xmlEpgCache!![channel.tvgId]
}
