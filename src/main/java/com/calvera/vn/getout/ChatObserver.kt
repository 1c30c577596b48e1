/*
 * Keeps a chat screen's state in a ViewModel. fetch starts one IO coroutine that maps status codes
 * in connectStatus onto the connection flag and asks the provider to connect, handing it
 * connectStatus and _messages to write into. chatState folds the connection flag and message list
 * into one of three states for the UI. stop cancels that coroutine, stops the provider's chat and
 * sets the status to 1.
 */
package com.calvera.vn.getout

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.LiveProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ChatObserver: ViewModel() {
    companion object {
        private const val TAG = "DebugLog ChatObserver"
        sealed class ChatState {
            data class ConnectedWithData(val messages: List<ChatMessageNew>) : ChatState()
            object ConnectedNoData : ChatState()
            object Disconnected : ChatState()
        }
    }

    private var fetchJob: Job? = null
    internal val _isConnected = MutableStateFlow(false)
    internal val _messages = MutableStateFlow<List<ChatMessageNew>>(emptyList())
    /**
     * Starts at 2, so the collector marks the chat connected as soon as fetch begins collecting.
     */
    internal val connectStatus = MutableStateFlow(2)

    /**
     * Disconnection takes priority: connected=false with five messages still gives Disconnected.
     * The combined flow stays active for 5 s after the last subscriber leaves.
     */
    val chatState: StateFlow<ChatState> = combine(
        _isConnected,
        _messages
    ) { connected, messages ->
        when {
            !connected -> ChatState.Disconnected
            messages.isEmpty() -> ChatState.ConnectedNoData
            else -> ChatState.ConnectedWithData(messages)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ChatState.Disconnected
    )

    fun fetch(provider: LiveProvider) {
        // Allows one fetch at a time; later calls return early until stop clears fetchJob.
        if (fetchJob != null) return
        Log.d(TAG, "fetch start")
        _messages.value = emptyList()
        fetchJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                // 1. Collect the connection status
                launch {
                    connectStatus.collect { status ->

                        when (status) {
                            1,  -> {
                                _isConnected.value = false
                            }
                            2 -> {
                                _isConnected.value = true
                            }
                            // Code 3 waits 3 s and reconnects only if the status is still 3, so a
                            // status change during the wait cancels the retry.
                            3 -> {
                                // auto retry after 3s
                                delay(3000)
                                if (connectStatus.value == 3) {
                                    // use of provider from parameter
                                    Log.d(TAG, "CBox reconnect provider=${provider.getId()}")
                                    provider.connectChatBox(connectStatus, _messages)
                                }
                            }
                        }
                    }
                }
                // 2. Connect to Chat with the provider passed in
                provider.connectChatBox(connectStatus, _messages)
            } catch (e: Exception) {
                // Exceptions from the collector setup or connectChatBox end here and are only
                // logged.
                Log.e(TAG, "CBox fetch error: ${e.message}")
            }
        }
    }

    fun stop(provider: LiveProvider) {
        Log.d(TAG, "fetch stop")
        // 1. Close the listening coroutine (Collector)
        fetchJob?.cancel()
        // Clearing the job lets a later fetch start again.
        fetchJob = null
        // 2. Stop the chat on the IO dispatcher
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // stop chat via provider passed in
                provider.stopChat()
            } catch (e: Exception) {
                // The finally block still runs after this, so the status ends at 1 even when
                // stopChat throws.
                Log.e(TAG, "Disconnect MQTT error", e)
            } finally {
                // reset status
                connectStatus.value = 1
            }
        }
    }
}
