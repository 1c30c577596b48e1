package com.calvera.vn.getout

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

suspend fun collectCombinedChannels(activity: MainActivity) {
    // Emits only after both flows have emitted; uiChannel must pause 100 ms before its value
    // passes.
    combine(
        activity.vm.uiChannel.debounce(100),
        activity.vm.recommendChannels,
        ::combineUiAndRecommend
    ).collectLatest { (uiChannels, recommendChannels) ->
        applyUiChannelUpdate(activity, uiChannels, recommendChannels)
    }
}
