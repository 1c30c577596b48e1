package com.calvera.vn.getout.providers

import java.io.ByteArrayOutputStream
import java.io.IOException

import okhttp3.WebSocket

import okio.ByteString.Companion.toByteString

import org.msgpack.core.MessagePack

@Throws(IOException::class)
fun joinRoomCaKhi(ws: WebSocket, text: String, channelId: String?) {
    when {
        // Heartbeat: each "2" is answered with "3"; other frames not starting with "0{" are
        // ignored.
        text == "2" -> {
            ws.send("3")
        }
        // On the handshake, connect to "/core" first; the channel join follows only when channelId
        // is non-null.
        text.startsWith("0{") -> {
            // Hand-encoded MessagePack: {type: 0, data: fixext1, nsp: "/core"}.
            val joinRoomBytes = byteArrayOf(
                0x83.toByte(), // fixmap 3
                0xa4.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte(), 'e'.code.toByte(), // "type"
                0x00,          // int 0
                0xa4.toByte(), 'd'.code.toByte(), 'a'.code.toByte(), 't'.code.toByte(), 'a'.code.toByte(), // "data"
                0xd4.toByte(), 0x00, 0x00,       // fixext1
                0xa3.toByte(), 'n'.code.toByte(), 's'.code.toByte(), 'p'.code.toByte(), // "nsp"
                0xa5.toByte(), '/'.code.toByte(), 'c'.code.toByte(), 'o'.code.toByte(), 'r'.code.toByte(), 'e'.code.toByte() // "/core"
            )
            ws.send(joinRoomBytes.toByteString())
            channelId?.let {
                val payload = buildJoinPacket(it)
                ws.send(payload.toByteString())
            }
        }
    }
}

/**
 * Produces {type: 2, data: ["joinChannel", {user: nil, channelId}], options: {compress: true},
 * nsp: "/core"}.
 */
@Throws(IOException::class)
fun buildJoinPacket(channelId: String): ByteArray {
    val out = ByteArrayOutputStream()
    val packer = MessagePack.newDefaultPacker(out)

    // Count must match the four top-level keys packed below.
    packer.packMapHeader(4) // 4 key-value pairs
    packer.packString("type")
    packer.packInt(2) // type: 2

    packer.packString("data")
    packer.packArrayHeader(2) // ["joinChannel", {...}]
    packer.packString("joinChannel")

    packer.packMapHeader(2) // {user: nil, channelId: ...}
    packer.packString("user")
    packer.packNil()
    packer.packString("channelId")
    packer.packString(channelId)

    packer.packString("options")
    packer.packMapHeader(1)
    packer.packString("compress")
    packer.packBoolean(true)

    packer.packString("nsp")
    packer.packString("/core")

    // Closing flushes the packer into out, so read the bytes only afterwards.
    packer.close()
    return out.toByteArray()
}
