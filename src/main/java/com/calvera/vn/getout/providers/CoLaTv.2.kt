package com.calvera.vn.getout.providers

import com.calvera.vn.getout.LiveProvider
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.WebSocket
import okio.ByteString
import kotlin.text.Charsets

/**
 * Sends the join packet at once, then returns the heartbeat job so the caller can cancel it.
 * Cancelling the scope also stops it.
 */
fun joinRoomCoLa(ws: WebSocket,provider: LiveProvider,scope: CoroutineScope) :Job{

    val phone="guestviewer01"
    val deviceId = UUID.randomUUID().toString()
    // Throws IllegalStateException when topicRoom is null, before anything is sent.
    val roomId =provider.topicRoom ?: error("No roomId")

    val joinPacket =buildJoinPacket(phone,deviceId,roomId)

    ws.send(ByteString.of(*joinPacket))


    // Keep-alive packet sent every 30 seconds while the scope is active
    val heartbeatPacket = byteArrayOf(
        0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x07.toByte()
    )
    return scope.launch {
        while (isActive) {
            // The delay comes first, so the first heartbeat goes out 30 s after the join.
            delay(30000)
            ws.send(ByteString.of(*heartbeatPacket))
        }
    }



}

// Join packet: 4-byte type header followed by protobuf-style string fields
fun buildJoinPacket(userId: String, deviceId: String, matchId: String): ByteArray {

    val out = ByteArrayOutputStream()

    encodeStringField(1, userId, out)
    encodeStringField(2, deviceId, out)
    encodeStringField(3, matchId, out)
    val flag = byteArrayOf(0x00, 0x00, 0x00, 0x01)
    // The 4-byte header goes before the encoded fields.
    return flag + out.toByteArray()
}

// Writes a length-delimited field (wire type 2): tag, length, UTF-8 bytes
fun encodeStringField(fieldNumber: Int, value: String, out: ByteArrayOutputStream) {
    // Tag is (field << 3) | 2, e.g. field 1 gives 0x0A and field 3 gives 0x1A.
    writeVarint(fieldNumber shl 3 or 2, out)
    val bytes = value.toByteArray(Charsets.UTF_8)
    // Length counts UTF-8 bytes, not characters.
    writeVarint(bytes.size, out)
    out.write(bytes)
}

/**
 * Writes 7 bits per byte, low bits first, with the high bit set on every byte but the last. For
 * example, 300 gives 0xAC 0x02.
 */
private fun writeVarint(value: Int, out: ByteArrayOutputStream) {
    var v = value
    while (v and 0x7F.inv() != 0) {
        out.write((v and 0x7F) or 0x80)
        v = v ushr 7
    }
    out.write(v)
}
