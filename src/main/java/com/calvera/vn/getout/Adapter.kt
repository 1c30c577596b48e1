/*
 * Binds one live-listing item's visuals: it picks theme backgrounds and time-text colors, then
 * loads either a full poster or two circular team images through Glide under a shimmer
 * placeholder. Every Glide request, whether it succeeds or fails, ends in the same fade that hides
 * the shimmer and reveals the content. Views and item are passed in on each call and no state is
 * kept between calls.
 */
package com.calvera.vn.getout

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.calvera.vn.getout.databinding.ItemLiveBinding
import com.calvera.vn.getout.providers.LiveSearch

/**
 * The card background follows only the theme, but posterFull also turns dark for TV items in light
 * theme; for example, light theme with PlayerMode.TV gives bg_live_dark.
 */
fun updateTheme(binding: ItemLiveBinding, item: LiveSearch) {
    val isDark = SettingsRepository.darkTheme.value

    val posterBackground = when {
        isDark -> R.drawable.bg_live_dark
        else -> R.drawable.bg_live_card
    }
    binding.posterContainer.setBackgroundResource(posterBackground)

    val posterFullBackground = when {
        !isDark && item.playerMode != PlayerMode.TV -> R.drawable.bg_live_card
        else -> R.drawable.bg_live_dark
    }
    binding.posterFull.setBackgroundResource(posterFullBackground)

    val textColor = if (isDark) Color.WHITE else Color.BLACK
    // The shadow takes the opposite color so the time text keeps an outline against either
    // background.
    val outlineColor = if (isDark) Color.BLACK else Color.WHITE
    binding.tvTime.setTextColor(textColor)
    binding.tvTime.setShadowLayer(4f, 0f, 2f, outlineColor)
}

fun loadImages(binding: ItemLiveBinding, movie: LiveSearch) {
    // A non-null poster means one uncropped full image; otherwise both team images load, and
    // whichever settles first starts the shimmer fade.
    if (movie.poster != null) {
        loadImageWithShimmer(binding.imgPoster, movie.poster, binding, true)
    } else {
        loadImageWithShimmer(binding.imgTeam1, movie.imgTeam1, binding, false)
        loadImageWithShimmer(binding.imgTeam2, movie.imgTeam2, binding, false)
    }
}

fun loadImageWithShimmer(imageView: ImageView, url: String, binding: ItemLiveBinding, full: Boolean) {
    // Query and fragment are cut before the check, so "logo.svg?v=2" counts as SVG while
    // "img.png?x=.svg" does not; the value is true for non-SVG URLs.
    val isValidUrl =
        !url.substringBefore("?").substringBefore("#").trim().replace("\r", "").replace("\n", "")
            .contains(".svg", ignoreCase = true)

    // Empty or SVG URLs fall back to a random bear avatar
    val imageUrl = if (url.isEmpty() || !isValidUrl) MainActivity.avatarsBear.random() else url

    val glideRequestBuilder = Glide.with(imageView)
        .load(imageUrl)
        .format(DecodeFormat.PREFER_RGB_565)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                fadeOutShimmer(binding)
                // Returning false lets Glide still apply the result or failure to the target
                // itself, so the listener only adds the fade.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                fadeOutShimmer(binding)
                return false
            }
        })

    // Team images are circle-cropped and decoded at 300 by 300 pixels; full posters keep their
    // natural size.
    var finalRequest = if (!full) {
        glideRequestBuilder.circleCrop().override(300, 300)
    } else {
        glideRequestBuilder
    }

    // These markers pass the SVG check unchanged, then this later load swaps in a bundled drawable
    // while the crop, size, format and listener set above still apply.
    if (url == "addChannel") {
        finalRequest = finalRequest.load(R.drawable.add_channel)
    }

    if (url == "clearChannel") {
        finalRequest = finalRequest.load(R.drawable.clear_channel)
    }

    finalRequest.into(imageView)
}

fun fadeOutShimmer(binding: ItemLiveBinding) {
    binding.shimmerContainer.animate()
        .alpha(0f)
        .setDuration(300)
        .withEndAction {
            binding.shimmerContainer.stopShimmer()
            binding.shimmerContainer.visibility = View.GONE
            // Alpha is restored after hiding so the container is opaque if it is shown again for a
            // later load.
            binding.shimmerContainer.alpha = 1f
        }
        .start()
    binding.contentContainer.animate()
        .alpha(1f)
        .setDuration(300)
        .start()
}
