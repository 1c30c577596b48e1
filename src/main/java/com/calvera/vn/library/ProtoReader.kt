/*
 * Reads protobuf wire-format values from a byte array through one advancing cursor, so calls must
 * follow the message's field order.
 */
package com.calvera.vn.library

class ProtoReader(private val data: ByteArray) {
    private var pos = 0

    fun eof(): Boolean = pos >= data.size

    fun readVarInt(): Long {
        var result = 0L
        var shift = 0
        while (true) {
            val b = data[pos++].toInt()
            // Base-128, low group first: bytes 0xAC 0x02 give 44 + (2 shl 7) = 300.
            result = result or ((b and 0x7F).toLong() shl shift)
            if (b and 0x80 == 0) break
            shift += 7
        }
        return result
    }

    fun readString(): String {
        val len = readVarInt().toInt()
        val str = data.copyOfRange(pos, pos + len).toString(Charsets.UTF_8)
        pos += len
        return str
    }

    fun readBytes(): ByteArray {
        val len = readVarInt().toInt()
        val bytes = data.copyOfRange(pos, pos + len)
        pos += len
        return bytes
    }

    /**
     * Only varint and length-delimited fields can be skipped; others throw.
     */
    fun skip(wireType: Int) {
        when (wireType) {
            0 -> readVarInt()
            2 -> pos += readVarInt().toInt()
            else -> error("wireType=$wireType")
        }
    }
}
