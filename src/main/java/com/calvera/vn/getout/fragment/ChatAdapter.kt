/*
 * Shows chat messages in a RecyclerView, one row per message, with an avatar, nickname, optional
 * reply target and text, and passes row taps back to the caller. ListAdapter uses Diff to compare
 * each submitted list with the previous one. Each new row gets a focus ring when it is inflated.
 * Because rows are reused, bind resets every view it changes on each call.
 */
package com.calvera.vn.getout.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.R
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.applyFocusRing
import com.calvera.vn.getout.databinding.ItemChatpipBinding

class ChatAdapter(
    private val onClick: (ChatMessage) -> Unit
) : ListAdapter<ChatMessage, ChatAdapter.ChatViewHolder>(Diff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        val binding = ItemChatpipBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Thêm hiệu ứng focus rõ
        binding.chatContainer.applyFocusRing()
        return ChatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        holder.bind(getItem(position), onClick)
    }

    class ChatViewHolder(val binding: ItemChatpipBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            mess: ChatMessage,
            onClick: (ChatMessage) -> Unit
        ) {
            // A uid containing "cloudinary" is loaded as the image itself. Otherwise the avatar
            // index is the char code of the nickname's last digit modulo the avatar count. For
            // example, "bear7" gives '7' (code 55), which is index 5 with 10 avatars; a nickname
            // with no digit gives code 0, so index 0.
            if (mess.uid.contains("cloudinary")) {
                Glide.with(binding.icon).load(mess.uid)
                    .placeholder(R.drawable.poster)
                    .circleCrop()
                    .into(binding.icon)
            } else {
            // Chọn avatar theo chữ số cuối cùng trong nickname
            Glide.with(binding.icon).load(
                MainActivity.avatarsBear[((mess.nickname.findLast { it.isDigit() }
                    ?: '\u0000').code) % MainActivity.avatarsBear.size]
            )
                .placeholder(R.drawable.poster)
                .circleCrop()
                .into(binding.icon)
            }
            // Nhắn lại cho ai
            if (mess.reply.isEmpty()) {
                binding.replyNickName.apply {
                    text = ":"
                    setTypeface(null, Typeface.NORMAL)
                }
            } else {
                binding.replyNickName.apply {
                    text = " đã trả lời " + mess.reply + ":"
                    setTypeface(null, Typeface.BOLD_ITALIC)
                }
            }


            with(binding) {
                nickName.text = mess.nickname
                // Outside TV mode, "#" messages get a device id prefix, e.g. "(abc)-hello".
                message.text =
                    if (!SettingsRepository.isTV &&  mess.nickname == "#") "(" + mess.deviceId + ")-" +  mess.text else mess.text

                // This sets the same text as the branch above; the typeface chosen there is kept.
                replyNickName.text = if (mess.reply.isEmpty()) ":" else " đã trả lời " + mess.reply + ":"

                // === TÙY CHỌN MÀU NHẮN CỦA #
                nickName.setTextColor(Color.parseColor("#2196F3"))
                // Colour and visibility are reset before the checks, so a reused row that last
                // held a "#" or "*" message does not keep red text or stay hidden.
                itemView.visibility = View.VISIBLE
                if (mess.nickname == "#") {
                    nickName.text = "Admin"
                    nickName.setTextColor(Color.parseColor("#F80532"))

                } else if (mess.nickname == "*") {
                    itemView.visibility = View.GONE
                }

                // The listener is replaced on every bind, so a tap reports the message currently
                // shown.
                chatContainer.setOnClickListener {
                    onClick(mess)
                }
            }
        }
    }

    class Diff : DiffUtil.ItemCallback<ChatMessage>() {
        /**
         * Two messages with equal timestamps count as the same item, even if their text differs.
         */
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
            oldItem.timestamp == newItem.timestamp

        /**
         * Any change found by equals makes the row rebind.
         */
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean =
            oldItem == newItem
    }
}
