/*
 * Lists the four stream formats that a StreamFile's type field can take.
 */
package com.calvera.vn.getout.providers

enum class StreamType {
    HLS, DASH, MP4, FLV
}
