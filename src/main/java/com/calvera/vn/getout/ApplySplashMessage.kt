/*
 * Handles one splash message. The text "out" closes the splash; any other text becomes the caption
 * and starts the search animation.
 */
package com.calvera.vn.getout

import android.view.View

fun applySplashMessage(activity: MainActivity, message: String) {
    // "out" closes the splash screen
    if (message == "out") {
        activity.fadeOutSplash()
        return
    }

    // New message: update text and animation
    activity.txtAnim.text = message

    if (activity.animLottie.visibility != View.VISIBLE) {
        activity.animLottie.alpha = 0f
        activity.animLottie.visibility = View.VISIBLE
        activity.animLottie.animate()
            .alpha(1f)
            .setDuration(120)
            .withEndAction { activity.animSearch.playAnimation() }
            .start()
    } else if (!activity.animSearch.isAnimating) {
        // The view is already visible, so only a stopped animation is restarted and a running one
        // is left alone.
        activity.animSearch.playAnimation()
    }
}
