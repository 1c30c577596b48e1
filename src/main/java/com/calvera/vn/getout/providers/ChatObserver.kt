/*
 * Keeps one live chat feed for a LiveProvider and exposes it to the UI as a ChatState flow.
 * Messages come by one of three paths: an OkHttp WebSocket for provider ids in the CBox set,
 * polling for the polling set, or MQTT for every other provider. The CBox and polling paths push
 * parsed messages into _events, and the single collector started by start() dedupes and trims them
 * into _messages. combine() merges that list with _isConnected into chatState. stop() cancels
 * jobs, closes sockets and resets the flags so that fetch and the connect methods can run again.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.fragment.ChatMessageNew
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.concurrent.atomic.AtomicBoolean

class ChatObserver : ViewModel() {
    companion object {
        private const val TAG = "DebugLog ChatObserver"

        /**
         * Not connected outranks any messages, so a disconnected feed holding 20 messages still
         * maps to Disconnected.
         */
        sealed class ChatState {
            object Disconnected : ChatState()
            object ConnectedNoData : ChatState()
            data class ConnectedWithData(val messages: List<ChatMessageNew>) : ChatState()
        }
    }

    internal val _messages = MutableStateFlow<List<ChatMessageNew>>(emptyList())
    /**
     * This flow drives the UI, while the AtomicBoolean isConnected guards against two MQTT
     * connects at once; stop and the MQTT error path reset both.
     */
    internal val _isConnected = MutableStateFlow(false)

    /**
     * WhileSubscribed(5000) keeps combine running for five seconds after the last collector
     * leaves, so a brief rotation does not restart it.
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

    private var clientMqtt: MqttAsyncClient? = null
    private var currentTopic: String? = null
    internal var currentProvider: LiveProvider? = null

    // CBox роутинг
    private var webSocket: WebSocket? = null
    private val clientCBox = OkHttpClient()
    internal val isConnected = AtomicBoolean(false)
    /**
     * Set by fetch and cleared only by stop, so a second fetch before stop returns at once.
     */
    internal val isFetch = AtomicBoolean(false)

    // список провайдеров для запуска по CBox
    private val CBoxProviders = setOf(
        "Hoa Đào",
        "Bù Giờ",
        "Bia Ôm",
        "Tiếu Lâm",
        "Hội Quán",
        "Thiên Định",
        "XayCon",
        "Khán Đài A",
        "Tam Quốc",
        "Quê Choa",
        "Rung90",
        "BTV",
        "CaKhia",
        "CoLa",
        "Chuối Chiên",
        "Bông Lau",
    )

    // список провайдеров для запуска через polling
    private val pollingProviders = setOf("Lương Sơn", "S8")

    /**
     * The buffer lets callers use tryEmit without suspending; while a collector lags and the
     * buffer is full, tryEmit returns false and the message is not queued.
     */
    internal val _events = MutableSharedFlow<ChatMessageNew>(extraBufferCapacity = 1000)
    private var eventJob: Job? = null

    fun start() {
        // Only one collector runs: later calls return while eventJob is set.
        if (eventJob != null) return
        eventJob = viewModelScope.launch {
            _events.buffer().collect { msg ->
                // Работа с очередью
                if (_messages.value.size >= 1000) {
                    _messages.update {
                        it.toSortedSet(ChatObserverSortedByComparator()).drop(500)
                    }
                }
                // Only appendState 0 is stored.
                if (msg.appendState == 0) {
                    // A message without lastId must equal a stored one, otherwise a matching
                    // lastId counts as a duplicate.
                    val existingMessage = _messages.value.find { if (msg.lastId.isEmpty()) it == msg else it.lastId == msg.lastId }
                    if (existingMessage == null) {
                        _messages.update { list ->
                            list.toSortedSet(ChatObserverSortedByComparator()).toList() + msg
                        }
                    }
                }
            }
        }
    }

    internal fun connectManager(provider: LiveProvider) {
        // Other providers use MQTT, with an empty topic when topicRoom is null.
        if (CBoxProviders.contains(provider.id))
            connectCBoxChat(provider)
        else
            connectAndSubscribe(provider, provider.topicRoom ?: "")
    }

    fun fetch(provider: LiveProvider) {
        if (!isFetch.compareAndSet(false, true)) return
        currentProvider = provider
        // A new match starts from an empty list, so the last match's lines don't stay.
        _messages.value = emptyList()
        Log.d(TAG, "fetch start")
        // Polling providers get their messages from chatPollingFlow; the others call
        // fetchOldMessages off the main thread.
        if (pollingProviders.contains(provider.id)) {
            startPolling(provider)
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                fetchOldMessages(provider)
            }
        }
    }

    fun stop() {
        // Bumping the id makes any session id captured by an earlier CBox listener differ from the
        // current one.
        currentSessionId++
        // polling
        pollingJob?.cancel()
        pollingJob = null
        // heartbeat
        heartbeatJob?.cancel()
        heartbeatJob = null
        // все остальное: reset here, so a fetch right after starts afresh and isn't reset later;
        // only the MQTT disconnect waits, on the IO dispatcher.
        webSocket?.close(1000, "bye")
        webSocket = null
        // The reference is taken and cleared at once, so a connect right after stop builds a new
        // client while this one disconnects in the background.
        val mqtt = clientMqtt
        clientMqtt = null
        isFetch.set(false)
        isConnected.set(false)
        _isConnected.value = false
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mqtt?.let {
                    // The client is disconnected only when connected, and close waits until that
                    // completes; errors are just logged.
                    if (it.isConnected) {
                        Log.d(TAG, "Disconnect MQTT")
                        it.disconnect().waitForCompletion()
                    }
                    it.close()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Disconnect error: ${e.message}")
            }
        }
    }

    fun connectAndSubscribe(provider: LiveProvider, topic: String) {
        if (provider.serverChat.isEmpty()) return
        // The catch block clears this flag, so a failed connect can be retried.
        if (!isConnected.compareAndSet(false, true)) return
        currentTopic = topic

        Log.d(TAG, "connectAndSubscribe: serverChat=${provider.serverChat}")

        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The client is created lazily and reused until stop clears it.
                if (clientMqtt == null) {
                    clientMqtt = MqttAsyncClient(
                        provider.serverChat,
                        "client_${System.currentTimeMillis()}",
                        MemoryPersistence()
                    )
                }
                // Clean session, 10 second connect timeout, 20 second keep-alive, with Paho
                // reconnecting by itself after a lost link.
                val options = MqttConnectOptions().apply {
                    isCleanSession = true
                    userName = provider.userName
                    password = provider.password.toCharArray()
                    connectionTimeout = 10
                    keepAliveInterval = 20
                    isAutomaticReconnect = true
                }
                if (clientMqtt?.isConnected != true) {
                    Log.d(TAG, "Connecting MQTT...")
                    clientMqtt?.connect(options)?.waitForCompletion()
                    isConnected.set(true)
                    _isConnected.value = true
                }
                // The callback is set after connecting, then the topic is subscribed at QoS 0.
                clientMqtt?.setCallback(ChatObserverMqttCallback(this@ChatObserver, provider))
                Log.d(TAG, "Subscribing: $topic")
                clientMqtt?.subscribe(topic, 0)
            } catch (e: Exception) {
                isConnected.set(false)
                _isConnected.value = false
                Log.e(TAG, "MQTT error: $e")
            }
        }
    }

    /**
     * Volatile so that reads from other threads see the latest id.
     */
    @Volatile
    internal var currentSessionId = 0
    internal var heartbeatJob: Job? = null

    fun connectCBoxChat(provider: LiveProvider) {
        // The listener receives this connection's id; a later connect or stop makes it differ from
        // currentSessionId.
        currentSessionId++
        val sessionId = currentSessionId

        webSocket?.close(1000, "reconnect")
        webSocket = null

        val request = Request.Builder()
            .url(provider.serverChat)
            .build()

        webSocket = clientCBox.newWebSocket(request, ChatObserverCBoxListener(sessionId, this, provider))

    }

    // Обработчик сообщений
    internal fun handleMessageCBox(message: Any, provider: LiveProvider) {
        // Binary frames are decoded as UTF-8 and text frames are used as they are; any other type
        // is ignored.
        if (message is okio.ByteString) {
            message.utf8()
        } else if (message is String) {
            message
        } else {
            return
        }.run {
            when {
                // Keep-alive: a frame starting with <ping gets <pong, and an empty JSON object is
                // echoed back.
                this.startsWith("<ping") -> {
                    webSocket?.send("<pong")
                }

                this == "{}" -> {
                    webSocket?.send("{}")
                }

                // Frames that are not blank and do not start with < go to the provider's parser; a
                // null result is skipped.
                !this.isBlank() && !this.startsWith("<") -> {
                    provider.getMessage(message)?.let {
                        _events.tryEmit(it)
                    }
                }
            }
        }
    }

    private var pollingJob: Job? = null

    fun startPolling(provider: LiveProvider) {
        // Only one poller runs; stop cancels and clears it.
        if (pollingJob != null) return

        // Polling has no socket, so the feed is marked connected straight away.
        _isConnected.value = true

        pollingJob = viewModelScope.launch(Dispatchers.IO) {
            chatPollingFlow(provider).collect { msg ->
                _events.tryEmit(msg)
            }
        }
    }

    fun chatPollingFlow(provider: LiveProvider): Flow<ChatMessageNew> = flow {
        // Polls until the collecting job is cancelled, oldest first within each batch.
        chatPolling(provider)
    }

    fun send(message: String) {
        // The caller gets no result; sendChat runs on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) { sendChat(message) }
    }
}
