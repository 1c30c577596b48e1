/*
 * Sends one WebSocket frame holding two newline-separated JSON commands: connect with
 * provider.topicRoom as token, then subscribe.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LiveProvider
import okhttp3.WebSocket

fun joinCC(ws: WebSocket, provider: LiveProvider) {
    ws.send(
        """
    {"connect":{"token":"${provider.topicRoom}","name":"js"},"id":1}
    {"subscribe":{"channel":"channel"},"id":2}
    """.trimIndent()
    )
}
