/*
 * Passes each splash message from the view model to applySplashMessage while the coroutine runs.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

suspend fun CoroutineScope.collectSplashMessages(activity: MainActivity) {
    activity.vm.splashMsg.collectLatest { message ->
        applySplashMessage(activity, message)
    }
}
