/*
 * Passes the EPG request for a channel straight to getEpgVietOn.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.getEpgVietOn

suspend fun MainViewModel.setEpgChannelVietOn(id: String?, channelName: String): List<EpgItem>? {
    return getEpgVietOn(id, channelName)
}
