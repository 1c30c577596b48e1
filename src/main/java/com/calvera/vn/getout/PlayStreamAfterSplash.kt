package com.calvera.vn.getout

fun playStreamAfterSplash(activity: MainActivity) {
    // The splash fade starts before the player fragment is shown.
    activity.fadeOutSplash()
    showPlayerFragment(activity, activity.vm, activity.panelIds)
}
