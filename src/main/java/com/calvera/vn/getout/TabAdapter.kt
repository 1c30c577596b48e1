/*
 * Adapter for a tab strip in which each tab passes its SectionMode to onClick. A full bind sets
 * the title, the icon or GIF, the selection, and the click and focus handlers. Later selection
 * changes use payload rebinds that only toggle isSelected. Tabs are unfocusable off TV, and on TV
 * a focused tab scales up.
 */
package com.calvera.vn.getout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calvera.vn.getout.MainViewModel.SectionMode

/**
 * Tab strip adapter. selectedPosition is the selected tab, and -1 means nothing is selected.
 */
class TabAdapter(private val isTV: Boolean, private val onClick: (SectionMode) -> Unit) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    private val items = mutableListOf<TabItem>()
    /**
     * Starts at index 1 when channelMode is false and at 0 when it is true, so the submitted list
     * must order its tabs to match.
     */
    private var selectedPosition = if (!SettingsRepository.channelMode.value) 1 else 0

    /**
     * Works only as a marker: the partial bind checks that payloads is non-empty, not what this
     * string contains.
     */
    private val PAYLOAD_SELECTION = "PAYLOAD_SELECTION"

    /**
     * Rebinds only the old and new rows. A value of -1 skips its notify, so passing -1 clears the
     * highlight.
     */
    fun updateSelectedPosition(newPosition: Int) {
        val oldPosition = selectedPosition
        selectedPosition = newPosition

        // Chỉ update 2 item liên quan
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition, PAYLOAD_SELECTION)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition, PAYLOAD_SELECTION)
        }
    }

    fun submit(list: List<TabItem>) {
        items.clear()
        items.addAll(list)
        // Full rebind. selectedPosition is kept, so the new list must still contain that index.
        notifyDataSetChanged()
    }

    class TabViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.titleTab)
        val tabItem: View = v.findViewById(R.id.tabItem)
        val iconTab: ImageView = v.findViewById(R.id.iconTab)
        val gifTab: ImageView = v.findViewById(R.id.gifTab)
    }
    override fun onBindViewHolder(
        holder: TabViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this is a full bind, which super forwards to the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // CHỈ update selected
            holder.itemView.isSelected = position == selectedPosition
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false)

        val tab = v.findViewById<View>(R.id.tabItem)

        tab.applyFocusRing()

        // On touch devices focus is turned off so that one tap clicks instead of first taking
        // focus.
        if(!isTV){
            v.isFocusable = false
            v.isFocusableInTouchMode = false

            tab.isFocusable = false
            tab.isFocusableInTouchMode = false
        }
        return TabViewHolder(v)
    }
    /**
     * Clears the GIF load on a recycled holder so the animation does not reappear in another tab.
     */
    override fun onViewRecycled(holder: TabViewHolder) {
        Glide.with(holder.itemView).clear(holder.gifTab)
    }
    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // Reset on every bind because holders are reused, and a tab that showed the GIF would
        // otherwise keep it.
        holder.gifTab.visibility = View.GONE
        // DONATE shows the GIF only when it also has an iconRes. When iconRes is null, both images
        // stay hidden.
        item.iconRes?.let { iconRes ->
            // Check if this is the DONATE tab for the GIF
            if (item.mode == SectionMode.DONATE) {
                holder.iconTab.visibility = View.GONE
                holder.gifTab.visibility = View.VISIBLE

                Glide.with(holder.gifTab)
                    .asGif()
                    .load(R.drawable.diamond)
                    .into(holder.gifTab)
            } else {
                holder.iconTab.visibility = View.VISIBLE
                holder.iconTab.setImageResource(iconRes)
            }
        } ?: run {
            holder.iconTab.visibility = View.GONE
        }
         holder.itemView.isSelected = position == selectedPosition

        holder.tabItem.setOnClickListener {
            onClick(item.mode)
            // REFRESH runs its action but leaves the highlight on the current tab.
            if (item.mode != SectionMode.REFRESH) {
                updateSelectedPosition(position)
            }
        }

        holder.tabItem.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                holder.tabItem.animate()
                    .scaleX(1.10f).scaleY(1.10f).setDuration(120).start()
            } else {
                holder.tabItem.animate()
                    .scaleX(1f).scaleY(1f).setDuration(120).start()
            }
        }
    }
    override fun getItemCount(): Int = items.size
}
