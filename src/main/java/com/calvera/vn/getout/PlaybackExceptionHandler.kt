/*
 * Logs uncaught playback coroutine failures and hands each one to the activity's launch-error
 * handling.
 */
package com.calvera.vn.getout

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class PlaybackExceptionHandler(private val activity: MainActivity) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("Playback", "Unhandled", exception)
        // handleLaunchError runs on the UI thread, since the coroutine may fail on a background
        // dispatcher.
        activity.runOnUiThread { activity.handleLaunchError(exception) }
    }
}
