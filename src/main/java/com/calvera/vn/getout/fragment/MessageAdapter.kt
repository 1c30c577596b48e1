/*
 * Shows ChatMessageNew items in a RecyclerView, using one of two row layouts picked once by
 * chatPip, so all rows of an adapter share a layout. ListAdapter diffs each submitted list with
 * Diff. onCreateViewHolder inflates the chosen binding, and onBindViewHolder hands the message and
 * the click callback to ChatVH.bind, which passes the row's message to onClick when its container
 * is tapped.
 */
package com.calvera.vn.getout.fragment

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.R
import com.calvera.vn.getout.applyFocusRing
import com.calvera.vn.getout.databinding.ItemChatBinding
import com.calvera.vn.getout.databinding.ItemChatpipBinding
import com.calvera.vn.getout.providers.md5
import kotlin.math.abs

class MessageAdapter(
    private val chatPip: Boolean,
    private val onClick: (ChatMessageNew) -> Unit
) :

    ListAdapter<ChatMessageNew, MessageAdapter.ChatVH>(MessageAdapter.Diff()) {

    /**
     * Holds the binding as the generic ViewBinding type so one holder class serves both layouts;
     * bind checks the concrete type to reach its views.
     */
    class ChatVH(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(mess: ChatMessageNew, onClick: (ChatMessageNew)->Unit) {

            // Falls back to an entry of MainActivity.avatarsBear picked by the absolute value of
            // the nickname's md5 modulo the list size, so one nickname always maps to the same
            // default avatar.
            val avatar = if (mess.avatar.isNotEmpty()) mess.avatar else MainActivity.avatarsBear[abs(mess.nickname.md5()) % MainActivity.avatarsBear.size]
            when (binding) {

                is ItemChatBinding -> {
                    binding.nickName.text = mess.nickname
                    binding.message.text = mess.text
                    binding.nickName.setTextColor(Color.parseColor("#2196F3"))
                    // The listener is reset on every bind and captures this message, so a recycled
                    // holder reports the message it now shows.
                    binding.chatContainer.setOnClickListener {
                        onClick(mess)
                    }
                }

                is ItemChatpipBinding -> {
                    // Draws the avatar circle-cropped, showing R.drawable.poster until the load
                    // finishes.
                    Glide.with(binding.icon)
                        .load(avatar)
                        .placeholder(R.drawable.poster)
                        .circleCrop()
                        .into(binding.icon)
                    binding.nickName.text = mess.nickname
                    binding.message.text = mess.text
                    binding.nickName.setTextColor(Color.parseColor("#2196F3"))
                    binding.chatContainer.setOnClickListener {
                        onClick(mess)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatVH {

        // viewType is not used; the layout depends only on chatPip.
        val binding = if (chatPip) {
            ItemChatpipBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        } else {
            ItemChatBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )


        }

        // Each binding class is handled on its own because generated bindings share only getRoot,
        // not chatContainer.
        when (binding) {
            is ItemChatBinding -> {
                binding.chatContainer.applyFocusRing()
            }

            is ItemChatpipBinding -> {
                binding.chatContainer.applyFocusRing()
            }
        }

        return ChatVH(binding)
    }

    override fun onBindViewHolder(holder: ChatVH, position: Int) {
        holder.bind(getItem(position), onClick)
    }

    class Diff : DiffUtil.ItemCallback<ChatMessageNew>() {
        /**
         * Rows are matched by text plus nickname, so two equal messages from one nickname count as
         * the same item.
         */
        override fun areItemsTheSame(oldItem: ChatMessageNew, newItem: ChatMessageNew) = oldItem.text == newItem.text && oldItem.nickname == newItem.nickname
        override fun areContentsTheSame(oldItem: ChatMessageNew, newItem: ChatMessageNew) = oldItem == newItem
    }



}
