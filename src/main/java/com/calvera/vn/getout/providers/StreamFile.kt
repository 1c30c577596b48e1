package com.calvera.vn.getout.providers

// Kiểu dữ liệu đại diện cho một file stream (m3u8, mpd, mp4)
data class StreamFile(
    val url: String,
    val type: StreamType, // HLS, DASH, MP4, FLV,...
    val label: String? = null, // Ví dụ: "720p", "English", "Default"
    val headers: Map<String, String>? = null, // Headers đi kèm nếu có
    val drmKeys: List<DrmKey>? = null // Key cho DRM nếu có
)
