package com.calvera.vn.getout.providers

import android.util.Log

import com.calvera.vn.getout.LiveProvider

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.random.Random

import okhttp3.WebSocket

import okio.ByteString
import okio.toByteString

import org.json.JSONObject

fun getMatchJsonBTV(scriptData: String): String? {
    val marker = "\"list\":["
    // Escaped quotes are unescaped first so the marker matches JSON embedded inside a script
    // string.
    val cleanString = scriptData.replace("\\\"", "\"")
    val startIndex = cleanString.indexOf(marker)
    if (startIndex == -1) return null

    val start = cleanString.indexOf('[', startIndex)
    var depth = 0

    // Depth counting returns the first balanced array; null if it never closes.
    for (i in start until cleanString.length) {
        when (cleanString[i]) {
            '[' -> depth++
            ']' -> {
                depth--
                if (depth == 0) {
                    return cleanString.substring(start, i + 1)
                }
            }
        }
    }
    return null
}
fun decodePacket(bytes: ByteString): Pair<Int, String>? {
    val data = bytes.toByteArray()
    // Header is two big-endian ints, code then length, so under 8 bytes is unusable.
    if (data.size < 8) return null

    val buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN)

    val code = buffer.int
    val length = buffer.int

    // Bytes past 8 + length are ignored.
    if (data.size < 8 + length) {
        Log.e("DebugLog ChatObserver", "Invalid packet")
        return null
    }

    val jsonBytes = ByteArray(length)
    buffer.get(jsonBytes)

    val json = jsonBytes.toString(Charsets.UTF_8)

    return code to json
}
fun createPacket(command: Int, json: String): ByteArray {
    val payload = json.toByteArray(Charsets.UTF_8)
    val flag = "web".toByteArray(Charsets.UTF_8)

    // Seven 4-byte header ints, then the flag, then the payload: a 10-byte payload gives 28 + 3 +
    // 10 = 41 bytes.
    val totalSize = 4 * 7 + payload.size + flag.size

    val buffer = ByteBuffer.allocate(totalSize).order(ByteOrder.BIG_ENDIAN)

    buffer.putInt(command)
    buffer.putInt(1)
    buffer.putInt(1)
    buffer.putInt(0)
    buffer.putInt(10000)
    buffer.putInt(3)
    // This length covers only the payload, not the flag bytes written before it.
    buffer.putInt(payload.size)

    buffer.put(flag)
    buffer.put(payload)

    return buffer.array()
}
fun joinRoomBTV(ws: WebSocket, provider: LiveProvider) {

    val roomId = provider.topicRoom
    // Base-36 millis plus up to 8 base-36 chars of a random unsigned long.
    val guestId = "guest_" +
            System.currentTimeMillis().toString(36) +
            Random.nextLong().toULong().toString(36).take(8)

    val jsonUser = JSONObject()
        .put("userId", guestId)
        .put("nickname", guestId)
        .put("isGuest", true)
        .put("appId", 10000)
        .put("clientType", 1)
        .put("imei", "web")
        .put("customStatus", JSONObject.NULL)
        .put("customClientName", "")
        .toString()

    val packetUserinfo = createPacket(9000, jsonUser)
    ws.send(packetUserinfo.toByteString())

    val msgJoin = """
{
  "appId":10000,
  "roomId":"$roomId",
  "userId":"$guestId",
  "nickname":"$guestId",
  "role":5,
  "isGuest":true
}
""".trimIndent()

    val packetJoin = createPacket(5012, msgJoin)
    ws.send(packetJoin.toByteString())

    val msgPing = """
{"timestamp":${System.currentTimeMillis()}}
""".trimIndent()
}
