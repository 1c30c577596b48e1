/*
 * Turns touch gestures on a player view into playback control. Horizontal drags seek in HIGHLIGHT
 * mode, vertical drags on the left half change window brightness and on the right half the music
 * volume, and confirmed single taps go to onSingleTap. onTouch feeds each event to the scale
 * detector and then to a GestureDetector whose listener does the work on scroll events. Each
 * change shows a shared overlay that one main-thread handler hides 800 ms after the last update,
 * or after finger-up once a seek ends.
 */
package com.calvera.vn.getout.fragment

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.media3.common.Player
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.R
import com.calvera.vn.getout.msToText

class VideoGestureController(
    private val activity: Activity,
    private val player: Player,
    private val rootView: View,
    private val mode: PlayerMode?,
    private val onSingleTap: () -> Unit,
    private val onSwipeTap: () -> Unit
) : View.OnTouchListener {

    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Used both to scale drags into volume steps and to turn the new step into a percentage.
     */
    private val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    /**
     * Stream volume at the start of the current drag; volume drags are added to this base, not to
     * the live volume.
     */
    private var initialVolume = 0
    private var isVolumeChanging = false

    // The window follows the system brightness (-1) until a swipe sets its own.
    private var brightness = activity.window.attributes.screenBrightness.takeIf { it >= 0f }
        ?: (Settings.System.getInt(activity.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) / 255f)
    /**
     * Position at the first horizontal move of a drag; seeks are offsets from it until onTouch
     * clears isSeeking at finger-up.
     */
    private var seekStartPosition = 0L
    private var isSeeking = false

    private val handler = Handler(Looper.getMainLooper())

    // Overlay views
    private var overlay: FrameLayout = rootView.findViewById(R.id.gestureOverlay)
    private var overlayIcon: ImageView = rootView.findViewById(R.id.overlayIcon)
    private var overlayProgress: ProgressBar = rootView.findViewById(R.id.overlayProgress)
    private var overlayText: TextView = rootView.findViewById(R.id.overlayText)

    private val detector = GestureDetector(activity, GestureListener())

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event == null) return false
        scaleDetector.onTouchEvent(event)
        val handled = detector.onTouchEvent(event)

        // A seek keeps the overlay up until the finger lifts, then starts the delayed hide.
        if (event.action == MotionEvent.ACTION_UP) {
            // Nếu đang seek, giữ overlay một chút
            if (isSeeking) {
                isSeeking = false
                hideOverlayWithDelay()
            }
        }
        return handled
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true is what makes GestureDetector go on to report scrolls and taps for this
         * touch; it also reloads the volume so each drag starts from the real level.
         */
        override fun onDown(e: MotionEvent): Boolean {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            isVolumeChanging = false
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onSingleTap()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            return super.onDoubleTap(e)
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val screenWidth = rootView.width
            val screenHeight = rootView.height

            if (e1 == null) return false

            val deltaX = e2.x - e1.x
            val deltaY = e2.y - e1.y
            val absX = Math.abs(deltaX)
            val absY = Math.abs(deltaY)

            // The axis is decided on each event from the total movement since touch-down, so one
            // drag can switch between seeking and brightness or volume.
            if (absX > absY) {
                // Outside HIGHLIGHT mode a horizontal drag never seeks, and onSwipeTap runs on
                // each such scroll event, so possibly many times per drag.
                if (mode != PlayerMode.HIGHLIGHT) {
                    onSwipeTap()
                    return true
                }

                // SWIPE NGANG: Seek
                if (!isSeeking) {
                    isSeeking = true
                    seekStartPosition = player.currentPosition
                }

                val swipePercent = deltaX / screenWidth
                val duration = player.duration
                // Example: a 1000 px wide view, a 500 px drag to the right and a 600000 ms
                // duration give 0.5 * 600000 * 0.15 = 45000 ms forward from seekStartPosition.
                val seekDelta = (swipePercent * duration * 0.15f).toLong()

                val newPosition = (seekStartPosition + seekDelta).coerceIn(0, duration.coerceAtLeast(0))
                player.seekTo(newPosition)
                (activity as MainActivity).peekTimeline()

                val isForward = deltaX > 0
                showSeekOverlay(isForward, newPosition)

            } else {
                // The side is chosen by where the drag began, not where the finger is now.
                if (e1.x < screenWidth / 2f) {
                    // SWIPE DỌC BÊN TRÁI: Brightness
                    // distanceY is this event's own move (upwards positive), so the change follows
                    // the finger and a full-height swipe moves 0.3.
                    val delta = (distanceY / screenHeight) * 0.3f
                    brightness = (brightness + delta).coerceIn(0f, 1f)
                    // The attributes are written back because changing the fetched params alone
                    // does not update the window.
                    val lp = activity.window.attributes
                    lp.screenBrightness = brightness
                    activity.window.attributes = lp
                    showOverlay(R.drawable.ic_brightness, (brightness * 100).toInt(), 100, "${(brightness * 100).toInt()}%")
                } else {
                    // SWIPE DỌC BÊN PHẢI: Volume
                    if (Math.abs(deltaY) < screenHeight * 0.1f) return false
                    // The drag must first move more than a tenth of the view height from
                    // touch-down before the volume changes.
                    changeVolume(deltaY, screenHeight.toFloat())
                }
            }
            return true
        }

        private fun changeVolume(deltaY: Float, screenHeight: Float) {
            // The volume is read again only on the first change of a drag, so later events scale
            // from the same base.
            if (!isVolumeChanging) {
                isVolumeChanging = true
                initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            }

            // Negated because screen y grows downward, so an upward drag raises the volume; a
            // full-height drag spans 1.2 times the range. Example: maxVolume 15, base 5, drag up
            // half the height gives 0.6 * 15 = 9, so 14.
            val volumePercent = -(deltaY / screenHeight) * 1.2f

            val newVolume = (initialVolume + volumePercent * maxVolume).toInt().coerceIn(0, maxVolume)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
            // Integer percent of the maximum, e.g. 14 * 100 / 15 = 93.
            val percent = (newVolume * 100) / maxVolume
            showOverlay(R.drawable.ic_volume, percent, 100, "$percent%")
        }

    }

    // SCALE Gesture
    private val scaleDetector = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        private var scaleFactor = 1f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            return true
        }
        override fun onScaleEnd(detector: ScaleGestureDetector) {

        }
    })


    private fun showOverlay(icon: Int, progress: Int, max: Int, text: String) {
        overlayIcon.setImageResource(icon)
        overlayProgress.max = max
        overlayProgress.progress = progress
        overlayText.text = text
        overlay.visibility = View.VISIBLE
        hideOverlayWithDelay()
    }

    /**
     * Unlike showOverlay this schedules no hide of its own, leaving the overlay up until onTouch
     * sees ACTION_UP.
     */
    private fun showSeekOverlay(isForward: Boolean, positionMs: Long) {
        overlayIcon.setImageResource(if (isForward) R.drawable.baseline_fast_forward_24 else R.drawable.baseline_fast_rewind_24)
        overlayText.text = msToText(positionMs)
        overlay.visibility = View.VISIBLE
    }

    private fun hideOverlayWithDelay() {
        // Dropping all pending callbacks first leaves only the newest hide, so the overlay stays
        // visible while updates keep coming.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ overlay.visibility = View.GONE }, 800)
    }
}
