/*
 * Relays one chat WebSocket's events to a ChatObserver, stamped with the session number that was
 * current when the listener was made. Callbacks compare it with observer.currentSessionId and
 * ignore a superseded socket, so a late event cannot change the observer's connection flag or
 * inject old messages.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.calvera.vn.getout.LiveProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class ChatObserverCBoxListener(private val sessionId: Int, private val observer: ChatObserver, private val provider: LiveProvider) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // A socket that opens after a newer session has started is closed with the normal code
        // 1000 and never joins a room.
        if (sessionId != observer.currentSessionId) {
            webSocket.close(1000, "stale")
            return
        }

        observer._isConnected.value = true
        Log.d("DebugLog ChatObserver", "CBox Connected provider=${provider.id}")

        when (provider.id) {
            "Bông Lau" -> joinBL(webSocket, provider)
            "Chuối Chiên" -> joinCC(webSocket, provider)
            "CoLa" -> {
                // Only this branch returns a job, and it is stored on the observer so it outlives
                // this callback.
                observer.heartbeatJob = joinRoomCoLa(webSocket, provider, observer.viewModelScope)
            }
            "BTV" -> joinRoomBTV(webSocket, provider)
            else -> Log.d("DebugLog ChatObserver", "CBox connectCBoxChat: serverChat=${provider.serverChat}")
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        if (sessionId != observer.currentSessionId) return
        // CaKhia joins in response to incoming text rather than on open, which is why its id has
        // no branch in onOpen.
        if (provider.id == "CaKhia") joinRoomCaKhi(webSocket, text, provider.topicRoom)
        observer.handleMessageCBox(text, provider)
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        if (sessionId != observer.currentSessionId) return
        observer.handleMessageCBox(bytes, provider)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.d("DebugLog ChatObserver", "CBox provider=${provider.id} Closing: $reason")
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.d("DebugLog ChatObserver", "CBox provider=${provider.id} Closed: $reason")
        // A stale socket's close is still logged, but only the current session may clear the
        // connected flag.
        if (sessionId != observer.currentSessionId) return
        observer._isConnected.value = false
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        if (sessionId != observer.currentSessionId) return

        Log.e("DebugLog ChatObserver", "CBox provider=${provider.id} Error: ${t.message}")
        // Retries after 2000 ms and checks the session again after the delay, so a reconnect
        // started in the meantime is not doubled.
        observer.viewModelScope.launch {
            delay(2000)
            if (sessionId == observer.currentSessionId) observer.connectCBoxChat(provider)
        }
    }
}
