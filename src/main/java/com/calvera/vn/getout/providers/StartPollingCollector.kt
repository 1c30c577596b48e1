/*
 * Forwards each chat message unchanged to the observer's _events flow, suspending for as long as
 * that flow's emit does.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.flow.FlowCollector

class StartPollingCollector(
    private val observer: ChatObserver
) : FlowCollector<ChatMessageNew> {
    override suspend fun emit(value: ChatMessageNew) {
        observer._events.emit(value)
    }
}
