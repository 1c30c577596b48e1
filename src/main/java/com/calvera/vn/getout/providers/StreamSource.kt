package com.calvera.vn.getout.providers

// Một server / nguồn stream
data class StreamSource(
    val serverName: String,          // Ví dụ: "Server 1", "VIP HD"
    val files: StreamFile  // File phát
)
