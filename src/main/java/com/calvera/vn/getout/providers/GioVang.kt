package com.calvera.vn.getout.providers

import okhttp3.WebSocket

import org.json.JSONArray
import org.json.JSONObject

/**
 * Answers Socket.IO frames. It does nothing when channelId is null.
 */
fun joinRoomGioVang(ws: WebSocket, text: String, channelId: String?) {
    channelId?.let {
        // This is the text after the last "__", or the whole id if none.
        val independence = channelId.substringAfterLast("__")
        when {
            // An Engine.IO ping "2" gets the pong "3".
            text == "2" -> ws.send("3")
            text.startsWith("0{") -> ws.send("40")
            // After the namespace connect ack, emit the join_room event as a "42" frame.
            text.startsWith("40{") -> {
                val payload = JSONObject().apply {
                    put("code", channelId)
                    put("auto", "false")
                    put("aliasRoom", "giovang-default__$independence")
                }

                val msg = JSONArray().apply {
                    put("join_room")
                    put(payload)
                }
                ws.send("42$msg")
            }
        }
    }
}
