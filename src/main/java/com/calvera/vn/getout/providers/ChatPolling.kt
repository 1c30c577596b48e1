/*
 * Emits a provider's chat messages by polling repeatedly, passing on only the messages whose
 * lastId addId accepts, in timestamp order.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ChatMessageNew>.chatPolling(provider: LiveProvider) {
    var delayTime = 2000L
    // Loops until the collecting coroutine is cancelled; a null result counts as an empty poll.
    while (true) {
        val msgs = provider.getOldMessage() ?: emptyList()
        val newMsgs = msgs.filter { addId(it.lastId) }
        if (newMsgs.isNotEmpty()) {
            for (msg in newMsgs.sortedBy { it.timestamp }) {
                emit(msg)
            }
            delayTime = 2000L
        } else {
            // Back off by one second per empty poll, up to ten seconds
            delayTime = minOf(delayTime + 1000, 10000)
        }
        delay(delayTime)
    }
}
