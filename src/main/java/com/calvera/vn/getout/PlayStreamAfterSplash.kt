/*
 * Closes the splash, then opens the player fragment with the activity's panel ids.
 */
package com.calvera.vn.getout

fun playStreamAfterSplash(activity: MainActivity) {
    activity.fadeOutSplash()
    activity.showPlayerFragment(activity.vm, activity.panelIds)
}
