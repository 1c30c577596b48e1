/*
 * Scrapes the home page scripts for the chat socket URL and the live stream base URL.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.app

suspend fun playerBaseUrl(): String ? {
    val response = app.get("${ChuoiChien.mainUrl}/")

    // Script bodies are joined so that one regex search covers every script.
    val allScriptContent = response.document.select("script")
        .joinToString("\n") { it.data() }

    // 1. Regex check centrifugoWsUrl
    val wsMatch = "centrifugoWsUrl\\s*:\\s*\"(wss?://[^\"]+)\"".toRegex()
        .find(allScriptContent)
    // The previous serverChat is kept when no ws or wss URL is found.
    ChuoiChien.serverChat =
        wsMatch?.groupValues?.get(1) ?: ChuoiChien.serverChat

    // 2. Regex check liveStreamUrl
    return "liveStreamUrl\\s*:\\s*\"(https?://[^\"]+)\"".toRegex()
        .find(allScriptContent)?.groupValues?.get(1)
}
