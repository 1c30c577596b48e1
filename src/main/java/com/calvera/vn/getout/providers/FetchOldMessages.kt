/*
 * Loads a provider's history into the observer's message list, sorted by timestamp.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.LiveProvider

internal suspend fun ChatObserver.fetchOldMessages(provider: LiveProvider){
    try {
        val msgs = provider.getOldMessage() ?: emptyList()
        _messages.value = msgs.sortedBy { it.timestamp }.toList()
    } catch (e: Exception) {
        Log.e("DebugLog ChatObserver", "Disconnect error: ${e.message}")
    } finally {
        isFetch.set(false)
        connectManager(provider)
    }
}
