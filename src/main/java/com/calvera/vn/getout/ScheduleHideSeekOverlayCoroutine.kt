/*
 * Waits delayMs, then fades the seek overlay out over 120 ms and sets it GONE once the fade ends.
 */
package com.calvera.vn.getout

import android.view.View
import kotlinx.coroutines.delay

suspend fun MainActivity.scheduleHideSeekOverlayCoroutine(delayMs: Long) {
    delay(delayMs)
    seekOverlay.animate().alpha(0f).setDuration(120).withEndAction { seekOverlay.visibility = View.GONE }.start()
}
