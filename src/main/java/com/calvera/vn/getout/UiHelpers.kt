/*
 * Holds process-wide visibility flags and extension helpers that drive the player screen's overlay
 * UI: a bottom control bar that hides itself on a timer, EPG and chat side panels that slide in
 * from the end edge, and the player and PiP fragment panels. Each show helper sets its global flag
 * or view-model flag first, and most return early when that flag or the panel's visibility says it
 * is already up. The slide helpers measure the view, animate translation and alpha on a hardware
 * layer, and then run a callback that shows or hides the panel's fragment. The speed and zoom
 * popups collect a SettingsRepository flow to tick the current option, and dismissing the popup
 * cancels that collection.
 */
package com.calvera.vn.getout

import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator
import android.graphics.drawable.InsetDrawable
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player

import com.google.android.material.animation.AnimationUtils
import com.google.android.material.button.MaterialButton
import com.calvera.vn.getout.fragment.ChatFragment
import com.calvera.vn.getout.fragment.EpgFragment
import com.calvera.vn.getout.fragment.PipFragment
import com.calvera.vn.getout.fragment.PlayerFragment

import java.util.WeakHashMap

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * These globals are shared by every caller in the process and are what the toggles read; the slide
 * helpers flip them when an animation starts, not when it ends.
 */
var isOverlayVisible = false
var isEpgVisible = false
var isChatVisible = false
var isVoiceVisible = false
/**
 * Kotlin already generates a JVM setter named setVoiceVisible for isVoiceVisible, so the JvmName
 * keeps this function's JVM signature from clashing with it.
 */
@JvmName("updateVoiceVisible") fun setVoiceVisible(visible: Boolean) { isVoiceVisible = visible }


/**
 * Keyed by overlay view, so there is at most one pending auto-hide Runnable per overlay; each
 * scheduler removes and unposts the previous one first, so timers never stack.
 */
private val bottomHideMap = WeakHashMap<View, Runnable>()

//// ------------------- Overlay Helpers -------------------

fun isAndroidTV(context: Context): Boolean {
    val pm = context.packageManager
    // True if either the leanback or the television feature is present; applyFocusRing checks only
    // leanback.
    return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
            pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
}

fun Player.togglePlayPause(
    context: Context,
    btnPlay: MaterialButton
) {
    // The labels come from SettingsRepository.isTV(), not from the context. The button shows the
    // action the next press will take, so while playing it switches to the play icon and label and
    // then pauses.
    val pauseLabel =
        if (SettingsRepository.isTV()) "Tạm dừng" else "Pause"
    val playLabel =
        if (SettingsRepository.isTV()) "Phát" else "Play"
    if (isPlaying) {
        btnPlay.icon = AppCompatResources.getDrawable(context, R.drawable.ic_play_24)
        btnPlay.text = playLabel
        pause()
    } else {
        btnPlay.icon = AppCompatResources.getDrawable(context, R.drawable.ic_pause_24)
        btnPlay.text = pauseLabel
        play()
    }
}

/** Show the EPG panel (slide in) and focus its list */
fun AppCompatActivity.showEpgPanel(ids: PanelIds) {
    // Closing the bottom bar first also cancels its pending auto-hide, so the bar and the side
    // panel are never both up.
    hideOverlayView(ids)

    val panel = findViewById<View>(ids.epgPanelId)
    // A panel still sliding out (visible, flag already cleared) is shown again.
    if (panel.visibility == View.VISIBLE && isEpgVisible) return
    isEpgVisible = true
    // onEnd runs only after the slide finishes, so the fragment is shown and its list focused once
    // the panel is in place; commitNow applies the show synchronously, before requestInitialFocus
    // runs.
    panel.slideInFromEnd(
        onEnd = {
        (supportFragmentManager.findFragmentByTag("epg_channel") as? EpgFragment)?.let { frag ->
            supportFragmentManager.beginTransaction().setReorderingAllowed(true).show(frag)
                .commitNow()
            // focus the list
            frag.requestInitialFocus()
        }
    })
}

/** Hide the EPG panel (slide out) and hide its fragment */
fun AppCompatActivity.hideEpgPanel(ids: PanelIds) {
    val panel = findViewById<View>(ids.epgPanelId)
    if (panel.visibility != View.VISIBLE) return
    // The flag is cleared at once, so a showEpgPanel call during the slide-out passes its guard
    // and restarts the slide-in. That cancels this animation, and its end action never runs.
    isEpgVisible = false
    panel.slideOutToEnd(
        onEndGone = {
        (supportFragmentManager.findFragmentByTag("epg_channel"))?.let { frag ->
            supportFragmentManager.beginTransaction().hide(frag).commitNow()
        }
    })
}

fun AppCompatActivity.showGroupPanel(ids: PanelIds) {
    hideOverlayView(ids)

    val panel = findViewById<ViewGroup>(ids.chatPanelId)
    // This guard checks only the flag, so a second call while the chat panel is still sliding in
    // returns without restarting it.
    if (isChatVisible) return
    isChatVisible = true
    // The panel is made VISIBLE before the slide so layout can give it a width for ensureMeasured.
    panel.visibility = View.VISIBLE
    panel.slideInFromEnd(
        onEnd = {
        (supportFragmentManager.findFragmentByTag("chat") as ChatFragment).let { frag ->
            supportFragmentManager.beginTransaction().setReorderingAllowed(true).show(frag)
                .commit()
            frag.setupChat()
        }
    })
}

fun AppCompatActivity.hideGroupPanel(ids: PanelIds) {
    val panel = findViewById<View>(ids.chatPanelId)
    if (!isChatVisible) return
    isChatVisible = false
    val frag = supportFragmentManager.findFragmentByTag("chat") as ChatFragment
    // The slide-out makes the panel GONE once it ends.
    panel.slideOutToEnd(
        onEndGone = {
        supportFragmentManager.beginTransaction().hide(frag).commit()
    })
}

fun AppCompatActivity.showPlayerFragment(vm: MainViewModel, ids: PanelIds, pip: Boolean = false) {
    val panel = findViewById<ViewGroup>(if (pip) ids.pipPlayerId else ids.playerId)
    val recycler = findViewById<VerticalGridView>(ids.recId)

    // A visible panel counts as already shown; otherwise the matching view-model flag is raised
    // before the panel appears.
    if (panel.visibility == View.VISIBLE) return
    (if (pip) vm.isPipVisible else vm.isPlayerVisible).value = true
    panel.visibility = View.VISIBLE
    // Blocking the grid and all its descendants from focus keeps D-pad navigation inside the
    // player panel.
    recycler.isFocusable = false
    recycler.isFocusableInTouchMode = false
    recycler.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    // The help button behind the player takes no focus either (restoreMainFocus gives it back).
    findViewById<View>(R.id.btnHelp).isFocusable = false

    val frag: Fragment = if (pip) {
        supportFragmentManager.findFragmentByTag("pip") as PipFragment
    } else {
        supportFragmentManager.findFragmentByTag("player") as PlayerFragment
    }
    supportFragmentManager.beginTransaction()
        .setReorderingAllowed(true)
        .show(frag)
        .commit()

    // setupPlayer is called right after commit(), so it runs before the fragment transaction
    // executes.
    if (pip) (frag as PipFragment).setupPlayer() else (frag as PlayerFragment).setupPlayer()
    panel.requestFocus()
}

fun AppCompatActivity.hidePlayerFragment(vm: MainViewModel, ids: PanelIds, pip: Boolean = false) {
    val panel = findViewById<ViewGroup>(if (pip) ids.pipPlayerId else ids.playerId)

    if (panel.visibility != View.VISIBLE) return
    (if (pip) vm.isPipVisible else vm.isPlayerVisible).value = false
    val frag: Fragment = if (pip) {
        supportFragmentManager.findFragmentByTag("pip") as PipFragment
    } else {
        supportFragmentManager.findFragmentByTag("player") as PlayerFragment
    }
    // The player panel is hidden at once, with no slide animation.
    panel.visibility = View.GONE
    supportFragmentManager.beginTransaction().hide(frag).commit()
}

fun AppCompatActivity.showOverlayView(ids: PanelIds, tv: Boolean = true, autoHideMs: Long = 10_000L) {
    val overlay = findViewById<View>(ids.overlayViewId)
    val focus = {
        addFocusZoom(
            findViewById<View>(R.id.btnMore),
            findViewById<View>(R.id.btnPlay),
            findViewById<View>(R.id.btnQuality)
        )
    }
    // Only the hidden-to-shown change animates; calling this while the bar is up just restarts the
    // hide timer below.
    if (!isOverlayVisible) {
        isOverlayVisible = true
        overlay.visibility = View.VISIBLE
        // This brings the bar back from the offset that hideOverlayView leaves, which is the bar's
        // own height.
        overlay.animate().translationY(0f).setDuration(200).start()
        // Focus zoom is attached only on TV, and only when the overlay goes from hidden to shown;
        // the remote then starts on the bar's first button.
        if (tv) {
            focus()
            findViewById<View>(R.id.btnPlay).requestFocus()
        }
    }
    // For example, a show at t=0 schedules a hide at 10 s; a resetOverlayAutoHide at t=4 s unposts
    // it, and the bar hides at t=9 s instead. The Runnable checks the flag again, so it does
    // nothing if the bar was already closed.
    bottomHideMap.remove(overlay)?.let { overlay.removeCallbacks(it) }
    val hider = Runnable { if (isOverlayVisible) hideOverlayView(ids) }
    bottomHideMap[overlay] = hider
    overlay.postDelayed(hider, autoHideMs)

}

/**
 * This only restarts the timer, with a shorter 5 s default, and never shows the bar; if the bar is
 * hidden, the posted Runnable does nothing.
 */
fun AppCompatActivity.resetOverlayAutoHide(ids: PanelIds, autoHideMs: Long = 5_000L) {
    val overlay = findViewById<View>(ids.overlayViewId)
    bottomHideMap.remove(overlay)?.let { overlay.removeCallbacks(it) }
    val hider = Runnable { if (isOverlayVisible) hideOverlayView(ids) }
    bottomHideMap[overlay] = hider
    overlay.postDelayed(hider, autoHideMs)
}

fun addFocusZoom(vararg views: View) {
    for (view in views) {
        // Each call replaces any focus listener already on the view; focus scales it to 1.08 over
        // 120 ms.
        view.setOnFocusChangeListener { btn, hasFocus ->
            btn.animate().scaleX(if (hasFocus) 1.08f else 1f).scaleY(if (hasFocus) 1.08f else 1f)
                .setDuration(120).start()
        }
    }
}

fun AppCompatActivity.hideOverlayView(ids: PanelIds) {
    val overlay = findViewById<View>(ids.overlayViewId)
    val player = findViewById<View>(ids.playerId)
    // The timer is cancelled even when the bar is already hidden, so a stale Runnable can't fire
    // later.
    bottomHideMap.remove(overlay)?.let { overlay.removeCallbacks(it) }
    if (!isOverlayVisible) return
    isOverlayVisible = false
    // The bar slides down by its own height and becomes GONE only when the animation ends, while
    // focus moves to the player panel straight away.
    overlay.animate().translationY(overlay.height.toFloat()).setDuration(200)
        .withEndAction { overlay.visibility = View.GONE }.start()
    player.requestFocus()
}

// ---------- Animation helpers (smooth slide + fade) ----------

/** Measure a view reliably; if width is 0 (e.g., gone), wait for the next pre-draw. */
fun View.ensureMeasured(onReady: (width: Int) -> Unit) {
    // When the width is still 0, it is read again when the pre-draw listener fires, and the
    // callback runs once with that value.
    if (width > 0) onReady(width) else OneShotPreDrawListener.add(this) { onReady(width) }
}

/** Returns +1 for normal order, -1 for RTL (so we move off-screen correctly). */
fun View.signForEnd(): Int =
    if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) -1 else 1

/**
 * Slide the view OUT towards End (Start in RTL) and hide it.
 * Uses a hardware layer during the animation.
 */
fun View.slideOutToEnd(
    duration: Long = 180L,
    onStart: (() -> Unit)? = null,
    onEndGone: (() -> Unit)? = null
) {
    // For example, a 300 px wide view in LTR ends at translationX 300 and alpha 0. It is then made
    // GONE and reset to 0 and 1 so the next slide starts from a known state.
    ensureMeasured { w ->
        animate().cancel()
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        onStart?.invoke()
        animate()
            .translationX((w * signForEnd()).toFloat())
            .alpha(0f)
            .setDuration(duration)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                setLayerType(View.LAYER_TYPE_NONE, null)
                visibility = View.GONE
                // Reset transforms so the next show doesn't jump
                translationX = 0f
                alpha = 1f
                onEndGone?.invoke()
            }
            .start()
    }
}

/**
 * Slide the view IN from the End (Start in RTL) and show it.
 * Uses a hardware layer and the FAST_OUT_SLOW_IN interpolator.
 */
fun View.slideInFromEnd(
    duration: Long = 220L,
    onStart: (() -> Unit)? = null,
    onEnd: (() -> Unit)? = null
) {
    ensureMeasured { w ->
        animate().cancel()
        visibility = View.VISIBLE
        // The slide starts one full width off the end edge: a width of 400 starts at +400 in LTR
        // and at -400 in RTL.
        translationX = (w * signForEnd()).toFloat()
        alpha = 0f
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        onStart?.invoke()
        animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(duration)
            .setInterpolator(AnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR)
            .withEndAction {
                setLayerType(View.LAYER_TYPE_NONE, null)
                onEnd?.invoke()
            }
            .start()
    }
}

/**
 * This private overload takes a View; the result is truncated, so 2 dp at density 2.75 gives 5 px.
 */
private fun Int.dp(v: View): Int = (this * v.resources.displayMetrics.density).toInt()

/**
 * Add focus ring + smooth zoom in/out on focus (TV),
 * or a ripple background + press scaling (mobile).
 */
fun View.applyFocusRing(
    zoom: Float = 1.04f,
    edgeInsetDp: Int = 2
) {
    // The view is made clickable and focusable so both remote focus and touch reach it.
    isClickable = true
    isFocusable = true

    // Detect Leanback / TV by system feature
    if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
        // ---- Android TV (Leanback / remote) ----
        foreground = InsetDrawable(
            AppCompatResources.getDrawable(context, R.drawable.focus_ring),
            edgeInsetDp.dp(this)
        )
        // A padded-bounds outline without clipping casts the elevation shadow without cutting off
        // the inset ring or the zoomed edges.
        outlineProvider = ViewOutlineProvider.PADDED_BOUNDS
        clipToOutline = false

        setOnFocusChangeListener { v, hasFocus ->
            v.animate()
                .scaleX(if (hasFocus) zoom else 1f)
                .scaleY(if (hasFocus) zoom else 1f)
                .setDuration(120)
                .start()

            // Raising both elevation and translationZ to 12 lifts the focused item above its
            // neighbours while it is zoomed.
            ViewCompat.setElevation(v, if (hasFocus) 12f else 0f)
            v.translationZ = if (hasFocus) 12f else 0f
        }
    } else {
        // ---- Mobile ----
        // Default ripple background instead of focus ring
        if (background == null) {
            // An existing background is kept; only a view without one gets the ripple.
            background = AppCompatResources.getDrawable(context, R.drawable.popup_item_ripple)
        }

        // Apply only press scaling (subtle feedback)
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.animate().scaleX(0.97f).scaleY(0.97f).setDuration(80).start()
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
                }
            }
            // Returning false leaves the event to the view's own handling, so clicks still fire
            // after the press scaling.
            false
        }
    }
}

/**
 * For example, "Channels" becomes "Channe…"; names of six characters or fewer are returned
 * unchanged.
 */
fun truncate(name: String): String =
    if (name.length > 6) name.take(6) + "…" else name

/**
 * This public overload takes a Context and also truncates toward zero.
 */
fun Int.dp(context: Context) = (this * context.resources.displayMetrics.density).toInt()

fun msToText(ms: Long): String {
    // Milliseconds below a whole second are dropped. For example, 3,725,000 ms gives 3725 s, which
    // is "1:02:05", and 65,000 ms gives "01:05". String.format uses the default locale.
    val total = (ms / 1000).toInt()
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
}

// ---------- Speed / Zoom popups ----------

fun showSpeedPopup(anchor: View, player: Player) {
    val ctx = anchor.context
    val inflater = LayoutInflater.from(ctx)
    val popupView = inflater.inflate(R.layout.popup_speed, null)

    val highItem = popupView.findViewById<View>(R.id.highItem)
    val normalItem = popupView.findViewById<View>(R.id.normalItem)
    val slowItem = popupView.findViewById<View>(R.id.slowItem)
    val iconHigh = popupView.findViewById<ImageView>(R.id.highIcon)
    val iconNormal = popupView.findViewById<ImageView>(R.id.normalIcon)
    val iconSlow = popupView.findViewById<ImageView>(R.id.slowIcon)

    highItem.applyFocusRing()
    normalItem.applyFocusRing()
    slowItem.applyFocusRing()

    // collect speed while the popup is open
    val job: Job? = anchor.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        // If the anchor has no view-tree lifecycle owner, the job is null and the tick icons are
        // never updated. collectLatest shows only the tick that matches the current speed.
        SettingsRepository.currentSpeed.collectLatest { s ->
            iconHigh.visibility = if (s == SettingsRepository.PlayerSpeed.HIGH) View.VISIBLE else View.GONE
            iconNormal.visibility = if (s == SettingsRepository.PlayerSpeed.NORMAL) View.VISIBLE else View.GONE
            iconSlow.visibility = if (s == SettingsRepository.PlayerSpeed.SLOW) View.VISIBLE else View.GONE
        }
    }

    // Speeds of 2.0, 1.0 and 0.5 are passed to toggleSpeed; the tick updates only through the flow
    // collected above.
    highItem.setOnClickListener { SettingsRepository.toggleSpeed(player, 2.0f) }
    normalItem.setOnClickListener { SettingsRepository.toggleSpeed(player, 1.0f) }
    slowItem.setOnClickListener { SettingsRepository.toggleSpeed(player, 0.5f) }

    showMiniPopup(ctx, popupView, anchor, job)
}

fun showZoomPopup(anchor: View) {
    val ctx = anchor.context
    val inflater = LayoutInflater.from(ctx)
    val popupView = inflater.inflate(R.layout.popup_zoom, null)

    val fitItem = popupView.findViewById<View>(R.id.fitItem)
    val fillItem = popupView.findViewById<View>(R.id.fillItem)
    val zoomItem = popupView.findViewById<View>(R.id.zoomItem)
    val iconFit = popupView.findViewById<ImageView>(R.id.fitIcon)
    val iconFill = popupView.findViewById<ImageView>(R.id.fillIcon)
    val iconZoom = popupView.findViewById<ImageView>(R.id.zoomIcon)

    fitItem.applyFocusRing()
    fillItem.applyFocusRing()
    zoomItem.applyFocusRing()

    // This uses the same pattern as the speed popup: the tick follows currentZoom, and the job is
    // cancelled when the popup is dismissed.
    val job = anchor.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        SettingsRepository.currentZoom.collectLatest { z ->
            iconFit.visibility = if (z == SettingsRepository.PlayerZoom.FIT) View.VISIBLE else View.GONE
            iconFill.visibility = if (z == SettingsRepository.PlayerZoom.FILL) View.VISIBLE else View.GONE
            iconZoom.visibility = if (z == SettingsRepository.PlayerZoom.ZOOM) View.VISIBLE else View.GONE
        }
    }

    fitItem.setOnClickListener { SettingsRepository.setZoom(SettingsRepository.PlayerZoom.FIT) }
    fillItem.setOnClickListener { SettingsRepository.setZoom(SettingsRepository.PlayerZoom.FILL) }
    zoomItem.setOnClickListener { SettingsRepository.setZoom(SettingsRepository.PlayerZoom.ZOOM) }

    showMiniPopup(ctx, popupView, anchor, job)
}

// ---------- Popup helper ----------

fun showMiniPopup(ctx: Context, popupView: View, anchor: View, job: Job?) {
    // A focusable PopupWindow takes key events, so a remote can move between its items. Touching
    // outside dismisses it, and animationStyle 0 turns off the window animation.
    val popup = PopupWindow(
        popupView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ).apply {
        isOutsideTouchable = true
        isFocusable = true
        elevation = 20f
        animationStyle = 0
        setBackgroundDrawable(AppCompatResources.getDrawable(ctx, R.drawable.popup_background))
    }
    if (popup.isShowing) return  // already open, do nothing
    // Dismissing the popup cancels the flow collection, so it stops updating the popup's views.
    popup.setOnDismissListener { job?.cancel() }

    // The show is posted so the anchor has been laid out before its position and height are read.
    // For example, an anchor top of 900 and a height of 80 put the popup's top-left at y = 810,
    // aligned with the anchor's left edge.
    anchor.post {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1] - anchor.height - 10
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
    }
}
