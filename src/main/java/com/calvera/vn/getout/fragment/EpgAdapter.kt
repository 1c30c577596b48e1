/*
 * Shows a list of programme-guide entries in a RecyclerView and reports row clicks through the
 * onClick callback. Rows are diffed by id, and their playing state is worked out by comparing the
 * current epoch seconds with each item's half-open timeStart..timeEnd window. A full bind sets the
 * time and title text and the click listener, then styles the row. A periodic caller can use
 * refreshVisibleItems to send PAYLOAD_TIME_TICK to on-screen rows, which re-runs only the time
 * styling. toggleReminder changes one entry by submitting a copied list.
 */
package com.calvera.vn.getout.fragment

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvera.vn.getout.EpgItem
import com.calvera.vn.getout.R
import com.calvera.vn.getout.applyFocusRing

class EpgAdapter(
    private val onClick: (EpgItem) -> Unit
) : ListAdapter<EpgItem, EpgAdapter.VH>(EpgDiff) {

    companion object {
        object EpgDiff : DiffUtil.ItemCallback<EpgItem>() {
            override fun areItemsTheSame(oldItem: EpgItem, newItem: EpgItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: EpgItem, newItem: EpgItem): Boolean {
                return oldItem == newItem
            }
        }

        const val PAYLOAD_TIME_TICK = "time_tick"
    }

    init {
        // Stable ids come from getItemId, so each entry needs its own timeStart value.
        setHasStableIds(true)
    }

    /**
     * Returns the index of the first entry that is marked playing or airing now, or -1 when none
     * matches. With now = 1000, an entry spanning 900..1000 does not match, because the end is
     * exclusive.
     */
    fun findFirstFocusablePosition(): Int {
        val now = System.currentTimeMillis() / 1000
        return currentList.indexOfFirst {
            it.isPlaying ||
                    (now in it.timeStart..<it.timeEnd)
        }
    }

    override fun getItemId(position: Int): Long {
        // The id is the start time in seconds, not the item's id string.
        return getItem(position).timeStart
    }

    fun toggleReminder(itemId: String?, enabled: Boolean) {
        if (itemId == null) return
        val oldList = currentList
        // Builds a new list rather than changing the old one, because ListAdapter skips a list it
        // already holds. The copied item then fails areContentsTheSame, so that row is rebound.
        val newList = oldList.map { item -> if (item.id == itemId) item.copy(isReminderSet = enabled) else item }
        this.submitList(newList)
    }

    fun refreshVisibleItems(recyclerView: RecyclerView) {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // Returns early when no row is visible, which is reported as NO_POSITION.
        if (first == RecyclerView.NO_POSITION || first > last) return
        for (position in first..last) {
            notifyItemChanged(position, PAYLOAD_TIME_TICK)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_epg, parent, false)
        v.applyFocusRing(edgeInsetDp = 2)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        val item = getItem(position)

        // A time tick only restyles the row. Any other payload falls through to super, which runs
        // the full two-argument bind.
        if (payloads.contains(PAYLOAD_TIME_TICK)) {
            holder.updateTimeState(item)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.bind(item, onClick)
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // Stops any GIF still loading or playing in the recycled row.
        Glide.with(holder.ez).clear(holder.ez)
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val iconAction: ImageView = view.findViewById(R.id.iconAction)
        val ez: ImageView = view.findViewById(R.id.ezAction)

        fun bind(item: EpgItem, onClick: (EpgItem) -> Unit) {
            tvTime.text = formatTimeEpg(item.timeStart)
            tvTitle.text = item.title.trim()

            itemView.setOnClickListener {
                onClick(item)
            }

            updateTimeState(item)
        }

        fun updateTimeState(item: EpgItem) {
            // Resets every visual property first, since recycled rows carry the previous item's
            // state.
            Glide.with(ez).clear(ez)
            ez.visibility = View.GONE

            iconAction.visibility = View.VISIBLE
            iconAction.setImageResource(R.drawable.baseline_history_24)
            ImageViewCompat.setImageTintList(
                iconAction,
                ColorStateList.valueOf(android.graphics.Color.GREEN)
            )
            tvTime.setTextColor(android.graphics.Color.WHITE)
            tvTitle.alpha = 1f
            tvTime.alpha = 1f
            itemView.isSelected = false

            val now = System.currentTimeMillis() / 1000

            // Branch order matters. An entry airing now wins even if it is not catch-up. After
            // that, future entries and past entries that are not catch-up hide the icon.
            when {
                now in item.timeStart..<item.timeEnd -> {
                    ez.visibility = View.VISIBLE
                    Glide.with(ez)
                        .asGif()
                        .load(R.raw.equa_now)
                        .centerCrop()
                        .into(ez)

                    iconAction.setImageResource(R.drawable.ic_play_24)
                    ImageViewCompat.setImageTintList(
                        iconAction,
                        ColorStateList.valueOf(android.graphics.Color.WHITE)
                    )

                    itemView.isSelected = true
                }

                now < item.timeStart -> {
                    iconAction.visibility = View.GONE
                }

                !item.isCatchUp -> {
                    iconAction.visibility = View.GONE
                }

                // Reached only for past catch-up entries. The icon keeps the green tint set above.
                item.isPlaying -> {
                    ez.visibility = View.VISIBLE
                    Glide.with(ez)
                        .asGif()
                        .load(R.raw.equa_play)
                        .centerCrop()
                        .into(ez)
                    iconAction.setImageResource(R.drawable.ic_play_arrow_24)
                }

                else -> {
                    // A past catch-up entry that is not playing keeps the green history icon.
                    Glide.with(ez).clear(ez)
                    ez.visibility = View.GONE
                }
            }
        }
    }
}
