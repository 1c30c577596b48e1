/*
 * Loads the EPG map into xmlEpgCache on first use, then looks up the id.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.loadEpgJson

suspend fun MainViewModel.setEpgChannelXml(id: String?): List<EpgItem>? {
    if (xmlEpgCache == null) {
        xmlEpgCache = loadEpgJson(context)
    }

    return xmlEpgCache!![id]
}
