package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LiveProvider
import okhttp3.WebSocket

/**
 * Sends connect and subscribe as two newline-separated JSON objects in one frame.
 */
fun joinBL(ws: WebSocket, provider: LiveProvider) {
    ws.send(
        """
    {"connect":{"token":"${provider.topicRoom}","name":"js"},"id":1}
    {"subscribe":{"channel":"bonglau"},"id":2}
    """.trimIndent()
    )
}
