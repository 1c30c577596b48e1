/*
 * Appends each chat message received by this collector to the observer's _messages state, so the
 * newest messages are kept in arrival order.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class StartMessagesCollector(
    private val observer: ChatObserver
) : FlowCollector<ChatMessageNew> {
    override suspend fun emit(value: ChatMessageNew) {
        // Keep only the 100 most recent messages
        observer._messages.update { old ->
            (old + value).takeLast(100)
        }
    }

}
