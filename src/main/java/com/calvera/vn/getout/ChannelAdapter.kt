/*
 * Shows LiveSearch entries as rows with a title and either an add or a delete icon, and passes
 * taps on the icon area to the onClick callback given to the constructor. New lists are diffed by
 * url. When only the selection flag changes, DiffUtil attaches a payload, so the partial bind only
 * toggles the icons.
 */
package com.calvera.vn.getout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.providers.LiveSearch

class ChannelAdapter(
    private val onClick: (LiveSearch) -> Unit
) : ListAdapter<LiveSearch, ChannelAdapter.ChannelVH>(DIFF) {

    companion object {
        private const val PAYLOAD_SELECTION = "selection_changed"

        private val DIFF = object : DiffUtil.ItemCallback<LiveSearch>() {
            // Row identity is the url, so an entry with the same url is treated as the same row,
            // moved or changed rather than replaced.
            override fun areItemsTheSame(oldItem: LiveSearch, newItem: LiveSearch) = oldItem.url == newItem.url
            override fun areContentsTheSame(oldItem: LiveSearch, newItem: LiveSearch) = oldItem == newItem

            override fun getChangePayload(
                oldItem: LiveSearch,
                newItem: LiveSearch
            ): Any? {
                // The payload is returned only when isSelected flips, which lets the
                // three-argument bind skip the full rebind; returning null leads to a full bind.
                return if (oldItem.isSelected != newItem.isSelected) {
                    PAYLOAD_SELECTION
                } else {
                    null
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_channel_popup, parent, false)

        view.findViewById<View>(R.id.iconContainer).applyFocusRing()

        return ChannelVH(view)
    }

    override fun onBindViewHolder(
        holder: ChannelVH,
        position: Int
    ) {
        val item = getItem(position)
        holder.bindFull(item, onClick)
    }

    override fun onBindViewHolder(
        holder: ChannelVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payloads from several diffs can be merged into one list, hence contains; an empty list
        // always falls through to the full bind.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            val item = getItem(position)
            holder.updateSelection(item.isSelected)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    class ChannelVH(private val v: View) : RecyclerView.ViewHolder(v) {

        private val title: TextView = v.findViewById(R.id.textProvider)
        private val iconAdd: ImageView = v.findViewById(R.id.iconAdd)
        private val iconDel: ImageView = v.findViewById(R.id.iconDel)
        private val iconContainer: View = v.findViewById(R.id.iconContainer)

        fun bindFull(
            item: LiveSearch,
            onClick: (LiveSearch) -> Unit
        ) {
            title.text = item.title
            updateSelection(item.isSelected)

            // The listener captures the item given to this bind and is set again on each full
            // bind.
            iconContainer.setOnClickListener {
                onClick(item)
            }
        }

        fun updateSelection(isSelected: Boolean) {
            // Exactly one icon is visible at a time: selected rows show delete, unselected rows
            // show add.
            iconDel.visibility = if (isSelected) View.VISIBLE else View.GONE
            iconAdd.visibility = if (isSelected) View.GONE else View.VISIBLE
        }
    }
}
