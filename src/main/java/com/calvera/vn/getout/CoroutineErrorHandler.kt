/*
 * Coroutine exception handler that logs uncaught failures under the Playback tag and passes them
 * to UnhandledErrorRunnable on the activity.
 */
package com.calvera.vn.getout

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class CoroutineErrorHandler(
    private val activity: MainActivity
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("Playback", "Unhandled", exception)
        // The handler can run on any thread, so the UI reaction is posted to the main thread.
        activity.runOnUiThread(
            UnhandledErrorRunnable(
                activity = activity,
                exception = exception
            )
        )
    }
}
