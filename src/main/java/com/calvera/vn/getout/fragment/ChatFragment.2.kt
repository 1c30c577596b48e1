package com.calvera.vn.getout.fragment

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Saves the system and music volumes, sets both to zero, and restores the saved values 1200 ms
 * later on the main thread.
 */
private fun muteMicBeepTemporarily(context: Context) {
    try {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val oldSystem = am.getStreamVolume(AudioManager.STREAM_SYSTEM)
        val oldMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC)

        // Flag 0 changes the volume without showing the volume UI or playing a sound.
        am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)

        Handler(Looper.getMainLooper()).postDelayed({
            am.setStreamVolume(AudioManager.STREAM_SYSTEM, oldSystem, 0)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, oldMusic, 0)
        }, 1200)

    } catch (_: Exception) {}
}

/**
 * Replaces any existing focus listener on this view.
 */
fun View.handleFocusChange() {
    setOnFocusChangeListener { v, hasFocus ->
        v.animate()
            .scaleX(if (hasFocus) 1.08f else 1f)
            .scaleY(if (hasFocus) 1.08f else 1f)
            .translationZ(if (hasFocus) 12f else 0f)
            .setDuration(120)
            .start()
    }
}
