/*
 * Binds LiveSearch items into focusable ItemLiveBinding cards for Leanback rows and attaches click
 * and focus listeners to each card's root. When a card gains focus it scales up, and if the item
 * has a non-blank blv a tooltip PopupWindow appears above it. Losing focus or clicking hides the
 * tooltip with an exit animation. The popup state lives in presenter fields shared by every bound
 * card.
 */
package com.calvera.vn.getout

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.calvera.vn.getout.databinding.ItemLiveBinding
import com.calvera.vn.getout.providers.LiveSearch

class LivePresenter(
    private var onLiveClick: (LiveSearch) -> Unit
) : Presenter() {

    /**
     * Shared by every card this presenter binds, so only one tooltip is tracked at a time; both
     * fields are cleared together when the exit animation ends.
     */
    private var popup: PopupWindow? = null
    private var popupContentView: View? = null

    /**
     * Bound cards read this field at click time, so cards bound earlier also pick up the new
     * callback.
     */
    fun setClickListener(cb: (LiveSearch) -> Unit) {
        onLiveClick = cb
    }

    class LiveViewHolder(
        val binding: ItemLiveBinding
    ) : ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = ItemLiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.container.isFocusable = true
        binding.container.isFocusableInTouchMode = true

        binding.container.clipToOutline = true
        binding.container.outlineProvider = ViewOutlineProvider.BACKGROUND

        return LiveViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val binding = (viewHolder as LiveViewHolder).binding
        val movie = item as LiveSearch

        binding.tvTitle.text = movie.title
        binding.tvTitle.setTypeface(
            binding.tvTitle.typeface,
            if (movie.playerMode == PlayerMode.TV) Typeface.BOLD else Typeface.NORMAL
        )
        binding.tvTime.text = movie.time
        binding.tvTimePlay.text = truncate(movie.time)
        binding.tvTimePlay.visibility = if (movie.time.isEmpty()) View.GONE else View.VISIBLE
        binding.tvLive.visibility = if (movie.isLive) View.VISIBLE else View.GONE
        binding.tvPlay.visibility = if (movie.isLive) View.VISIBLE else View.GONE
        binding.posterFull.visibility = if (movie.poster != null) View.VISIBLE else View.GONE
        binding.posterContainer.visibility = if (movie.poster != null) View.GONE else View.VISIBLE
        binding.shimmerContainer.visibility = View.VISIBLE
        binding.shimmerContainer.startShimmer()
        binding.contentContainer.alpha = 0f
        updateTheme(binding, movie)
        loadImages(binding, movie)
        setupClick(binding.root, movie)
        setupFocusEffect(binding.root, movie)
    }

    private fun setupFocusEffect(view: View, movie: LiveSearch) {

        // On focus gain the card scales to 1.2 and rises 8 px along Z over 200 ms; on focus loss
        // it animates back to 1.0 and 0.
        view.setOnFocusChangeListener { v, hasFocus ->

            v.animate()
                .scaleX(if (hasFocus) 1.2f else 1.0f)
                .scaleY(if (hasFocus) 1.2f else 1.0f)
                .translationZ(if (hasFocus) 8f else 0f)
                .setDuration(200)
                .start()

            if (hasFocus && !movie.blv.isNullOrBlank()) {
                showTooltip(v, movie.blv)
            } else {
                hideTooltip()
            }
        }
    }

    private fun setupClick(view: View, movie: LiveSearch) {
        view.setOnClickListener {
            hideTooltip()
            onLiveClick.invoke(movie)
        }
    }

    fun showTooltip(anchor: View, blv: String) {
        // A tooltip that is still showing is dismissed at once, without the exit animation, before
        // a new one is built.
        if (popup?.isShowing == true) popup?.dismiss()

        val inflater = LayoutInflater.from(anchor.context)
        val root = inflater.inflate(R.layout.tooltip, null)

        popupContentView = root

        val tvPopup = root.findViewById<TextView>(R.id.popupText)
        val popupContent = root.findViewById<View>(R.id.popupContent)

        tvPopup.text = "🗣️ ${truncateBlv(blv)}"
        popupContent.applyFocusRing(1f, 0)

        // The popup is neither focusable nor touchable, so it never takes remote focus away from
        // the card beneath it.
        popup = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = true
            isTouchable = false
            elevation = 16f
        }

        root.measure(0, 0)
        val height = root.measuredHeight
        val width = root.measuredWidth

        // expansionPx is half the extra width added by the focus scale. For example, a 200 px card
        // at scaleX 1.2 gives (240 - 200) / 2 = 20, and a 100 px tooltip then gets an xOffset of
        // 100 - 50 + 20 = 70.
        val expansionPx = (anchor.width * anchor.scaleX - anchor.width) / 2f
        val xOffset = (anchor.width / 2f - width / 2f + expansionPx).toInt()

        // The y offset moves the popup from below the anchor to above it: minus the anchor height,
        // minus the tooltip height, minus a 10 px gap.
        popup?.showAsDropDown(anchor, xOffset, -anchor.height - height - 10)

        val anim = AnimationUtils.loadAnimation(anchor.context, R.anim.tooltip_enter)
        root.startAnimation(anim)
    }
    /**
     * Strings longer than 15 characters are cut to their first 15 plus an ellipsis, so a
     * 20-character name becomes 16 characters.
     */
    private fun truncateBlv(s: String): String {
        return if (s.length > 15) {
            s.take(15) + "…"
        } else s
    }

    /**
     * Returns at once when no tooltip content is tracked. Otherwise it plays the exit animation,
     * and the popup stays showing until that animation ends.
     */
    fun hideTooltip() {
        val root = popupContentView ?: return
        val anim = AnimationUtils.loadAnimation(root.context, R.anim.tooltip_exit)

        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                popup?.dismiss()
                popup = null
                popupContentView = null
            }
        })

        root.startAnimation(anim)
    }
    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}
}
