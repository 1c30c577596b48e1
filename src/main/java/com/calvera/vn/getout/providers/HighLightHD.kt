package com.calvera.vn.getout.providers

import org.jsoup.nodes.Document

/**
 * Scripts are scanned in order; within one script a literal m3u8 beats urlStream, which beats
 * stream_urls. Returns "" when nothing matches.
 */
fun extractAnyStreamUrl(html: Document): String {
    val scripts = html.getElementsByTag("script")

    val patternLiteral = """(https?:\/\/.*?\.m3u8[^&"']*)""".toRegex()
    val patternVar = """var\s+urlStream\s*=\s*"([^"]+)"""".toRegex()
    val patternStreamUrls = """stream_urls\s*=\s*\[(.+?)\];""".toRegex(RegexOption.DOT_MATCHES_ALL)

    for (script in scripts) {
        val scriptContent = script.data()  // Lấy nội dung của <script>

        // 1. Trường hợp URL trực tiếp (ví dụ: https://.../...m3u8?...)
        val m1 = patternLiteral.find(scriptContent)
        if (m1 != null) {
            return m1.groupValues[1]
        }

        // 2. Trường hợp dạng var urlStream = "..."
        val m2 = patternVar.find(scriptContent)
        if (m2 != null) {
            return m2.groupValues[1]
        }

        // 3. Trường hợp stream_urls = ["url1", "url2", ...]
        val m3 = patternStreamUrls.find(scriptContent)
        if (m3 != null) {
            val streamUrlsRaw = m3.groupValues[1]

            val firstUrl = Regex("\"(https?:\\\\/\\\\/[^\"]+)\"")
                .findAll(streamUrlsRaw)
                .map { it.groupValues[1].replace("\\/", "/") }
                .toList()
                .firstOrNull()

            if (firstUrl != null) {
                return firstUrl
            }
            // Ends the scan; later scripts are not checked.
            return ""
        }
    }

    return ""
}
