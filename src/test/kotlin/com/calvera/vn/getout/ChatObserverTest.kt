/*
 * Runs a ChatObserver against an in-test chat source in two modes. One mode uses a socket URL,
 * served by a one-shot WebSocket server on a loopback port. The other uses an empty URL, which the
 * test expects to be polled. The inner provider reads history, records what is sent and appends
 * each sent line to history as "me", so a later poll returns it. Results are read through state,
 * which a main-looper collector updates, so every wait idles the main looper.
 */
package com.calvera.vn.getout

import android.content.Context
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.providers.ChatObserver
import com.calvera.vn.getout.providers.ChatObserverCBoxListener
import com.calvera.vn.getout.providers.ChatObserver.Companion.ChatState
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.StreamSource
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.time.ZonedDateTime
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * ChatObserver joined to a provider: history from getOldMessage, live lines from the chat socket
 * (CBox) or from polling, and send handing the text to the provider.
 */
@RunWith(RobolectricTestRunner::class)
class ChatObserverTest {
    /** The chat "server": its history, what it pushes over the socket, what it was sent. */
    private val history = CopyOnWriteArrayList(listOf("an|hello|1000|1", "binh|hi all|2000|2"))
    /**
     * Copy-on-write lists, because the provider may append to them on another thread while the
     * test is reading them.
     */
    private val sent = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, which is read back through localPort; the socket is
     * bound to loopback only.
     */
    private val ws = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
    private val chat = ChatObserver()
    private var state: ChatState = ChatState.Disconnected
    /**
     * Main.immediate runs the collector on the main looper, so state changes only when that looper
     * is idled.
     */
    private val watcher = CoroutineScope(Dispatchers.Main.immediate).launch { chat.chatState.collect { state = it } }

    @After
    fun tearDown() {
        // Closing the server socket also ends a server thread that is still blocked in accept.
        watcher.cancel()
        ws.close()
    }

    /**
     * Polls cond, idling the main looper so posted state arrives and sleeping so other threads can
     * progress. After 15 s it fails and reports the last state seen.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what, state=$state" }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    private fun texts() = (state as? ChatState.ConnectedWithData)?.messages?.map { "${it.nickname}: ${it.text}" }

    @Test
    fun cboxChatShowsHistoryPushedLinesAndSends() {
        // A one-client WebSocket server: after the handshake it pushes one text frame.
        thread(isDaemon = true) {
            val s: Socket = ws.accept()
            val head = s.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine() }.takeWhile { it.isNotEmpty() }.toList() }
            val key = head.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(':').trim()
            // The accept value is the Base64 of the SHA-1 of the client key plus the WebSocket
            // protocol's fixed string; OkHttp refuses the upgrade if it does not match.
            val accept = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
            )
            val out = s.getOutputStream()
            out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
            val line = "cuong|goal!|3000|3".toByteArray()
            // One unmasked text frame. The single length byte only holds payloads under 126 bytes;
            // this one is 18.
            out.write(byteArrayOf(0x81.toByte(), line.size.toByte()) + line)
            out.flush()
        }
        val provider = ChatProvider("XayCon", "ws://127.0.0.1:${ws.localPort}/")
        chat.start()
        chat.fetch(provider)
        // Three lines: the two from getOldMessage and the one pushed over the socket, with history
        // first.
        waitFor("history and the pushed line") { texts()?.size == 3 }
        assertEquals(listOf("an: hello", "binh: hi all", "cuong: goal!"), texts())

        chat.send("xin chao")
        waitFor("the sent line") { sent.isNotEmpty() }
        assertEquals(listOf("xin chao"), sent)

        // A socket of an earlier session that closes late leaves this one connected.
        val stale = OkHttpClient().newWebSocket(Request.Builder().url("ws://127.0.0.1:9/").build(), object : WebSocketListener() {})
        // A listener built for the previous session id reports a close; the observer must ignore
        // it and stay connected.
        ChatObserverCBoxListener(chat.currentSessionId - 1, chat, provider).onClosed(stale, 1000, "stale")
        ShadowLooper.idleMainLooper()
        assertEquals(true, chat._isConnected.value)
    }

    @Test
    fun pollingChatShowsHistoryThenTheSentLine() {
        // An empty chat URL; the test expects this source to be polled instead.
        val provider = ChatProvider("S8", "")
        chat.start()
        // A line of the match watched before: the new match's pane starts without it.
        chat._messages.value = listOf(parse("old|last match|500|0"))
        chat.fetch(provider)
        waitFor("history") { texts()?.size == 2 }

        // sendMessage stores the line as "me|xin chao|4002|3", because history holds two entries
        // when the line is built.
        chat.send("xin chao")
        // The next poll brings the line back from the server.
        waitFor("the polled line") { texts()?.size == 3 }
        assertEquals(listOf("an: hello", "binh: hi all", "me: xin chao"), texts())

        // Stopped and fetched again at once (another match of the same source): the chat runs again.
        chat.stop()
        chat.fetch(provider)
        // Added after the refetch. The wait passes only when the pane holds just this line, so it
        // times out if polling does not start again after stop.
        history += "dung|next match|5000|9"
        waitFor("the next line") { texts() == listOf("dung: next match") }
    }

    /**
     * Splits on '|' into nick, text, timestamp and id. A line with fewer than four parts throws,
     * and so does a non-numeric timestamp.
     */
    private fun parse(line: String) = line.split("|").let { (nick, text, ts, id) ->
        ChatMessageNew(text, nick, "", ts.toLong(), id)
    }

    /** A chat source reading the server above: lines are "nick|text|timestamp|id". */
    private inner class ChatProvider(override val id: String, override val serverChat: String) : LiveProvider {
        override val index = 99
        override val topicRoom: String? = null
        override val password = ""
        override val userName = ""
        override val apiChat = ""
        /**
         * Parses a String message; a message of any other type gives null.
         */
        override fun getMessage(message: Any): ChatMessageNew? = (message as? String)?.let { parse(it) }
        override suspend fun getOldMessage(): List<ChatMessageNew> = history.map { parse(it) }
        override suspend fun sendMessage(message: String) {
            sent += message
            history += "me|$message|${4000 + history.size}|${history.size + 1}"
        }
        override suspend fun getRealMainUrl(context: Context) {}
        override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null
        override suspend fun loadLink(tagUrl: String): List<StreamSource?>? = null
    }
}
