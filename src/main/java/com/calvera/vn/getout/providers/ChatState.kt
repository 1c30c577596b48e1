/*
 * Maps the connection flag and the message list to a ChatState.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew

internal fun chatState(connected: Boolean, messages: List<ChatMessageNew>): ChatObserver.Companion.ChatState {

    // Disconnected wins even when messages exist, so data is only reported while connected.
    return if (!connected) {
        ChatObserver.Companion.ChatState.Disconnected
    } else if (connected && messages.isEmpty()) {
        ChatObserver.Companion.ChatState.ConnectedNoData
    } else {
        ChatObserver.Companion.ChatState.ConnectedWithData(messages)
    }
}
