package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Each collector runs in its own child job; cancelling the scope stops all four.
 */
fun CoroutineScope.launchCombineJobs(activity: MainActivity) {
    launch { collectPlayerVisibility(activity) }
    launch { collectCombinedChannels(activity) }
    launch { collectSplashMessages(activity) }
    launch { collectSettingsAndUi(activity) }
}

/**
 * Shows or hides the recommended channels as the player opens and closes.
 */
suspend fun collectPlayerVisibility(activity: MainActivity) {
    activity.vm.isPlayerVisible.collectLatest { showRecommend(activity) }
}
