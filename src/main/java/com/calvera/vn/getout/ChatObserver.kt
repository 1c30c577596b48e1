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
import androidx.fragment.app.FragmentActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.library.getApp
import com.calvera.vn.library.getMapper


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
    private var stopJob: Job? = null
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
            // A stop called just before ends first, so it can't stop this chat or reset its status.
            stopJob?.join()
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
        stopJob = viewModelScope.launch(Dispatchers.IO) {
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

/*
 * Builds a module-update dialog and the wallpaper section list. showPluginUpdateDialog turns a
 * report's success and failed names into a message and shows it only when state isn't saved and no
 * start_dialog fragment exists. fetchWall downloads wall JSON, retries a derived URL on a non-200
 * reply, and returns one section of parsed entries followed by 100 generated backgrounds, or null
 * if anything throws.
 */
fun showPluginUpdateDialog(f: FragmentActivity, report: PluginUpdateReport) {
    // Nothing is shown when hasUpdate is false, even if the lists are non-empty.
    if (report.hasUpdate){
        val message = buildString {
            if (report.success.isNotEmpty()) {
                append("✓ Thành công:\n")
                append("• " + report.success.joinToString(", ") { it })
            }

            if (report.failed.isNotEmpty()) {
                if (isNotEmpty()) append("\n\n")   // chỉ thêm xuống dòng nếu đã có success
                append("✕ Thất bại:\n")
                // Each failure gets its own bulleted line, while all successes share one bullet
                // joined by commas.
                append(report.failed.joinToString("\n") { "• $it" })
            } else {
                // With no failures a zero-count line is still added, so the message is never empty
                // once hasUpdate holds.
                if (isNotEmpty()) append("\n\n")
                append("✕ Thất bại: 0")
            }
        }
        // Showing after state is saved would throw on commit, so the dialog is skipped instead.
        if (!f.supportFragmentManager.isStateSaved) {
            // Flushing pending transactions lets findFragmentByTag see a dialog just added, so
            // quick repeat calls don't stack two.
            f.supportFragmentManager.executePendingTransactions()
            f.supportFragmentManager.findFragmentByTag("start_dialog") ?: run {
                StartDialogFragment.newInstance("plugin", "Cập nhật Module", message)
                    .show(f.supportFragmentManager, "start_dialog")
            }
        }
    }
}

suspend fun fetchWall(): MutableList<LiveSection>? {
    val sub = mutableListOf<LiveSection>()
    try {
        // Indices 0 to 99 each seed a distinct 1920x1080 image URL; these always follow any parsed
        // entries.
        val randomBg = List(100) { index ->
            LiveSearch(
                name = "Ngẫu nhiên#$index",
                url = "wall",
                "",
                "",
                posterUrl = "https://picsum.photos/seed/bg$index/1920/1080",
                "",
                type = "wall",
                otherData = "wall"
            )
        }
        val app = getApp()
        val channelList = "https://raw.githubusercontent.com/appowner0000/getout/main/public/wall"
        val response = app.get(channelList)
        val body = if (response.code == 200) {
            response.text
        } else {
            val fallbackUrl = channelList.replace("appowner", "appmirror")
            // The second response's status is not checked; its text is used as is.
            app.get(fallbackUrl).text
        }
        // A body that fails to parse is logged and treated as missing
        val wall = if (body != null) {
            try {
                getMapper().readValue(body, object : TypeReference<JsonWall>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${JsonWall::class.java}", e)
                null
            }
        } else {
            null
        }
        wall?.wall?.let { listWall ->
            val list = listWall.map {
                LiveSearch(
                    name = it.title ?: "",
                    url = "wall",
                    "",
                    "",
                    posterUrl = it.poster,
                    "",
                    type = "wall",
                    otherData = "wall"
                )
            }
            sub.add(LiveSection("Ảnh nền", false, list + randomBg))
        } ?: run {
            // Reached when the body was null, failed to parse, or had no wall list.
            sub.add(LiveSection("Ảnh nền", false, randomBg))
        }
        return sub
    } catch (e: Exception) {
        Log.e("DebugLog fetchWall", "fetchWall failed", e)
        return null
    }
}
