/*
 * Shows stream sources as rows titled by server name and marks the playing one with a visible
 * icon. replaceData swaps the list and the playing name together and redraws every row.
 * updateServer only moves the marker: it notifies the old and new rows with a payload, so
 * onBindViewHolder just toggles the icon instead of rebinding. Both paths read the adapter's one
 * serverName field.
 */
package com.calvera.vn.getout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvera.vn.getout.providers.StreamSource

class QualityAdapter(
    private val data: MutableList<StreamSource>,
    val onClick: (StreamSource) -> Unit
) : RecyclerView.Adapter<QualityAdapter.QualityVH>() {

    /**
     * Name of the playing server, compared with each source's serverName to pick the row that
     * shows the icon.
     */
    private var serverName: String? = null

    /**
     * The list is cleared and refilled in place, so the list object passed to the constructor
     * changes too.
     */
    fun replaceData(newData: List<StreamSource>, name: String?) {
        serverName = name
        data.clear()
        data.addAll(newData)
        notifyDataSetChanged()
    }

     // Refreshes only the rows of the previously and the newly playing server
     fun updateServer(name: String?) {
         if (name != serverName) {
             // Both rows are found before serverName changes, e.g. moving from "A" to "B" finds
             // A's row by the old name and B's by the new; -1 means no such row, and that side is
             // skipped.
             val oldIndex = data.indexOfFirst { o -> o.serverName == serverName }
             val currentIndex = data.indexOfFirst { o -> o.serverName == name }
             serverName = name

             if (oldIndex != -1) notifyItemChanged(oldIndex, PAYLOAD_PLAY_STATE)
             if (currentIndex != -1) notifyItemChanged(currentIndex, PAYLOAD_PLAY_STATE)
         }
    }
    class QualityVH(private val v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById(R.id.textTitle)
        val icon: ImageView = v.findViewById(R.id.icon)
        val qualityItem: View = v.findViewById(R.id.qualityItem)

        fun bind(source: StreamSource, onClick: (StreamSource) -> Unit,serverName: String?) {
            val isPlaying = serverName == source.serverName
            title.text = source.serverName
            icon.visibility = if (isPlaying) View.VISIBLE else View.GONE
            qualityItem.setOnClickListener { onClick(source) }
        }

        fun updatePlaying(serverName: String?) {
            // Compares with the shown title, which bind set from source.serverName, so no source
            // object is needed.
            val isPlaying = serverName == title.text.toString()
            icon.visibility = if (isPlaying) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QualityVH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_quality, parent, false)
        val item = v.findViewById<View>(R.id.qualityItem)
        // The focus ring is set up once per inflated view, not on each bind.
        item.applyFocusRing()
        return QualityVH(v)
    }

    override fun onBindViewHolder(
        holder: QualityVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // A non-empty payload list, from updateServer, takes the icon-only path; an empty one
        // falls back to the full bind.
        if (payloads.isNotEmpty()) {
            holder.updatePlaying(serverName)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
    override fun onBindViewHolder(holder: QualityVH, position: Int) {
        holder.bind(data[position], onClick, serverName)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    companion object {
        /**
         * Only a marker: onBindViewHolder checks that payloads exist, not what they hold.
         */
        private const val PAYLOAD_PLAY_STATE = "payload"
    }
}
