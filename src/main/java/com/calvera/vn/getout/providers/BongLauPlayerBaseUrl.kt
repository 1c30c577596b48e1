package com.calvera.vn.getout.providers

import com.calvera.vn.getout.app

suspend fun playerBaseUrl(): String? {
    val html = app.get("${BongLau.mainUrl}/").document
    // All script bodies are joined so the key is found in whichever script holds it.
    val scriptData = html.select("script").joinToString("\n") { it.data() }

    // Only the first http or https value is returned; null when none matches.
    val regex = """playerBaseUrl\s*:\s*"(https?://[^"]+)"""".toRegex()
    return regex.find(scriptData)?.groupValues?.get(1)
}
