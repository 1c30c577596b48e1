package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew
import org.jsoup.nodes.Document
import org.json.JSONArray
import java.util.zip.Inflater
import kotlin.text.Charsets
import kotlin.text.RegexOption

// Reads the JSON array assigned to "list_stream" in a page script; the first entry of each item is the URL.
fun extractXoiUrls(doc: Document): List<String> {
    val script = doc.select("script").firstOrNull {
        it.html().contains("var list_stream")
    } ?: return emptyList()

    val html = script.html()

    // The non-greedy match stops at the first "];". DOT_MATCHES_ALL lets the array span several
    // lines.
    val jsonStr = Regex("var\\s+list_stream\\s*=\\s*(\\[.*?]);", RegexOption.DOT_MATCHES_ALL)
        .find(html)?.groupValues?.get(1) ?: return emptyList()

    val jsonArray = JSONArray(jsonStr)
    return (0 until jsonArray.length())
        .map { i -> jsonArray.getJSONArray(i).getString(0).replace("\\/", "/") }
        .distinct()
}

/**
 * Makes one inflate call into a 4096-byte buffer. On error it returns "binary(n)", where n is the
 * input length.
 */
fun decompress(data: ByteArray): String {
    return try {
        val inflater = Inflater()
        inflater.setInput(data)
        val buffer = ByteArray(4096)
        val size = inflater.inflate(buffer)
        String(buffer, 0, size, Charsets.UTF_8)
    } catch (e: Exception) {
        "binary(${data.size})"
    }
}

fun parseMessageXL(dec: String): ChatMessageNew? = try {
    // Text before the first "|^" is discarded. At least ten fields are required: field 9 is the
    // name, and field 3 is the time, which defaults to 0.
    val parts = dec.substringAfter("|^").split("|^")
    if (parts.size < 10) null
    else ChatMessageNew(
        avatar = parts.safe(0),
        name = parts.safe(9),
        pid = parts.safe(4),
        time = parts.safe(3).toLongOrNull() ?: 0L
    )
} catch (e: Exception) {
    null
}

/**
 * An out-of-range index yields an empty string instead of throwing.
 */
fun List<String>.safe(index: Int) = getOrNull(index) ?: ""

fun extractAnyStreamUrl(html: Document): String {
    val scripts = html.getElementsByTag("script")
    val m3u8Regex = Regex("(https?:\\/\\/.*?\\.m3u8[^&\"']*)")
    val urlStreamRegex = Regex("var\\s+urlStream\\s*=\\s*\"([^\"]+)\"")
    val streamUrlsRegex = Regex("stream_urls\\s*=\\s*\\[(.+?)\\];", RegexOption.DOT_MATCHES_ALL)
    val jsonEntryRegex = Regex("\"(https?:\\\\/\\\\/[^\"]+)\"")

    // Within each script the checks run in order: a .m3u8 URL, then urlStream, then stream_urls.
    // The first script with any hit wins.
    for (script in scripts) {
        val text = script.data()

        m3u8Regex.find(text)?.let { return it.groupValues[1] }
        urlStreamRegex.find(text)?.let { return it.groupValues[1] }

        streamUrlsRegex.find(text)?.let { match ->
            val urls = match.groupValues[1]
                .let { jsonEntryRegex.findAll(it) }
                .map { it.groupValues[1].replace("\\/", "/") }
                .toList()
            // A matched stream_urls block ends the search even when it has no entries, returning
            // an empty string.
            return urls.firstOrNull() ?: ""
        }
    }

    return ""
}
