/*
 * Fetches one highlight provider's page with the view model's context and logs how long the call
 * took in milliseconds.
 */
package com.calvera.vn.getout

import android.os.SystemClock
import android.util.Log
import com.calvera.vn.library.HighProvider
import com.calvera.vn.getout.providers.LiveSection

internal suspend fun MainViewModel.fetchHighLight(provider: HighProvider): List<LiveSection> {
    val timeStamp = SystemClock.elapsedRealtime()
    val items = provider.fetchPage(context)
    val elapsedTime = SystemClock.elapsedRealtime() - timeStamp
    Log.d("DebugLog HighProvider", "${provider.javaClass.simpleName}: ${elapsedTime}ms")
    // A null page becomes an empty list for callers.
    return items ?: emptyList()
}
