/*
 * After the delay, fades the seek overlay out over 120 ms, then sets it GONE.
 */
package com.calvera.vn.getout

import android.view.View
import kotlinx.coroutines.delay

internal suspend fun MainActivity.hideSeekOverlayAfter(delayMs: Long) {
    delay(delayMs)
    seekOverlay.animate().alpha(0f).setDuration(120).withEndAction {
        seekOverlay.visibility = View.GONE
    }.start()
}
