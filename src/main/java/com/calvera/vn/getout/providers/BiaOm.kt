package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew

import org.msgpack.value.MapValue

/**
 * Null unless type is chat_message and message, username and timestamp exist; an unparseable
 * timestamp becomes 0.
 */
fun parseMsgPack(value: MapValue): ChatMessageNew? {
    val type = value.getString("type") ?: return null
    if (type != "chat_message") return null
    val message = value.getString("message") ?: return null
    val username = value.getString("username") ?: return null
    val timestamp = value.getString("timestamp") ?: return null

    return ChatMessageNew(
        message,
        username,
        "",
        timestamp.toLongOrNull() ?: 0L
    )
}
