/*
 * Shows a list of providers, each titled by its id with a check or an empty box for its selection,
 * and reports taps by id through the onClick callback. Each submitted list is diffed against the
 * previous one by id. When only the selected flag changes, a payload makes the holder swap just
 * the icon instead of rebinding the whole row.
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

class ProviderAdapter(
    private val onClick: (String) -> Unit
) : ListAdapter<ProviderUiModel, ProviderAdapter.ProviderVH>(DIFF) {

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ProviderUiModel>() {
            // Rows are matched by id, so a changed id counts as one removal plus one insertion.
            override fun areItemsTheSame(oldItem: ProviderUiModel, newItem: ProviderUiModel) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ProviderUiModel, newItem: ProviderUiModel) =
                oldItem == newItem

            // Returns a payload only when the selection differs; other content changes return
            // null, which leads to a full rebind.
            override fun getChangePayload(oldItem: ProviderUiModel, newItem: ProviderUiModel): Any? {
                return if (oldItem.isSelected != newItem.isSelected) PAYLOAD_SELECTION else null
            }
        }

        private const val PAYLOAD_SELECTION = "selection_changed"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderVH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_provider, parent, false)

        val providerItem = v.findViewById<View>(R.id.providerItem)
        // Applied when the view is created, so each recycled view gets it once rather than on
        // every bind.
        providerItem.applyFocusRing()

        return ProviderVH(v)
    }

    override fun onBindViewHolder(holder: ProviderVH, position: Int) {
        val item = getItem(position)
        holder.bindFull(item, onClick)
    }

    override fun onBindViewHolder(holder: ProviderVH, position: Int, payloads: MutableList<Any>) {
        // Any selection payload updates only the icon; an empty payload list falls through to a
        // full bind.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            holder.updateSelection(getItem(position).isSelected)
            return
        }
        onBindViewHolder(holder, position)
    }

    class ProviderVH(private val v: View) : RecyclerView.ViewHolder(v) {
        private val title: TextView = v.findViewById(R.id.textProvider)
        private val iconCheck: ImageView = v.findViewById(R.id.iconCheck)
        private val providerItem: View = v.findViewById(R.id.providerItem)

        fun bindFull(item: ProviderUiModel, onClick: (String) -> Unit) {
            title.text = item.id
            updateSelection(item.isSelected)

            providerItem.setOnClickListener { onClick(item.id) }
        }

        fun updateSelection(isSelected: Boolean) {
            if (isSelected) {
                iconCheck.setImageResource(R.drawable.check)
            } else {
                iconCheck.setImageResource(R.drawable.box)
            }
        }

    }
}
