/*
 * Feeds a RecyclerView with LiveSearch rows. ListAdapter diffs each submitted list through
 * LiveDiffCallback, every bind resets the row to a running shimmer before handing it to
 * updateTheme and loadImages, and recycling stops that shimmer. Taps pass the bound item to
 * onLiveClick.
 */
package com.calvera.vn.getout

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.databinding.ItemLiveBinding
import com.calvera.vn.getout.providers.LiveSearch

class LiveAdapter(
    private val onLiveClick: (LiveSearch) -> Unit
) : ListAdapter<LiveSearch, LiveAdapter.LiveViewHolder>(LiveDiffCallback) {

    inner class LiveViewHolder(
        val binding: ItemLiveBinding
    ) : RecyclerView.ViewHolder(binding.root)

    companion object {
        object LiveDiffCallback : DiffUtil.ItemCallback<LiveSearch>() {
            override fun areItemsTheSame(oldItem: LiveSearch, newItem: LiveSearch): Boolean {
                // Rows count as the same item when their url matches, so a changed title or time
                // at the same url is treated as a content change rather than a remove and insert.
                return oldItem.url == newItem.url
            }

            override fun areContentsTheSame(oldItem: LiveSearch, newItem: LiveSearch): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        val binding = ItemLiveBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The container is kept out of focus; clicks are handled by the itemView listener set in
        // onBindViewHolder.
        binding.container.isFocusable = false
        binding.container.isFocusableInTouchMode = false

        binding.container.clipToOutline = true
        binding.container.outlineProvider = ViewOutlineProvider.BACKGROUND

        return LiveViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LiveViewHolder, position: Int) {
        val item = getItem(position)
        val binding = holder.binding

        binding.tvTitle.text = item.title
        binding.tvTitle.setTypeface(
            binding.tvTitle.typeface,
            if (item.playerMode == PlayerMode.TV) Typeface.BOLD else Typeface.NORMAL
        )
        binding.tvTime.text = item.time
        binding.tvTimePlay.text = truncate(item.time)
        binding.tvTimePlay.visibility = if (item.time.isEmpty()) View.GONE else View.VISIBLE
        binding.tvLive.visibility = if (item.isLive) View.VISIBLE else View.GONE
        binding.tvPlay.visibility = if (item.isLive) View.VISIBLE else View.GONE

        // Exactly one of the two poster views is shown: posterFull when a poster exists,
        // posterContainer when it is null.
        binding.posterFull.visibility = if (item.poster != null) View.VISIBLE else View.GONE
        binding.posterContainer.visibility = if (item.poster != null) View.GONE else View.VISIBLE

        // Each bind returns the row to the loading state, with the shimmer running and content
        // fully transparent, so a recycled holder does not keep the previous item's look.
        binding.shimmerContainer.visibility = View.VISIBLE
        binding.shimmerContainer.startShimmer()
        binding.contentContainer.alpha = 0f

        updateTheme(binding, item)
        loadImages(binding, item)

        holder.itemView.setOnClickListener { onLiveClick(item) }
    }

    override fun onViewRecycled(holder: LiveViewHolder) {
        // Stops the shimmer of a row that is leaving the screen so the animation does not keep
        // running on an unused view.
        holder.binding.shimmerContainer.stopShimmer()
        super.onViewRecycled(holder)
    }
}
