/*
 * Fetches EPG items for a channel by its tvgId and the given name through getEpgVietOn.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.getEpgVietOn
import com.calvera.vn.getout.providers.LiveSearch

suspend fun MainViewModel.loadVietOnEpg(channel: LiveSearch, channelName: String): List<EpgItem>? = getEpgVietOn(channel.tvgId, channelName)
