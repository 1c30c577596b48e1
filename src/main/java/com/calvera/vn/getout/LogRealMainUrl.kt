/*
 * Resolves the provider's main URL, then debug-logs the milliseconds elapsed since the
 * caller-supplied start time now.
 */
package com.calvera.vn.getout

import android.util.Log

private suspend fun logRealMainUrl(
    provider: LiveProvider,
    model: MainViewModel,
    now: Long
): Int {
    provider.getRealMainUrl(model.context)
    return Log.d("DebugFlow", "getReal ${provider.id} ${System.currentTimeMillis() - now}ms")
}
