/*
 * Shared helpers for the providers. They cover MessagePack value access, a bounded record of
 * recently seen ids, accent-free Vietnamese text, URL building, and time parsing into
 * MainActivity.zone. They also resolve a mirror's main URL through redirects, rank stream URLs,
 * and extract chat messages from HTML pages or tab-separated CBox lines. Most functions stand
 * alone, with two links between them: parseMessageCBox relies on addId to drop repeated messages,
 * and resolveMainUrlFromNetwork falls back to getLinkGithub when its redirect fails.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.followRedirects
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.msgpack.core.MessagePack
import org.msgpack.value.ImmutableStringValue
import org.msgpack.value.ImmutableValue
import org.msgpack.value.MapValue
import org.msgpack.value.ValueFactory
import java.net.URI
import java.text.Normalizer
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException

fun String.toValue(): ImmutableStringValue {
    return ValueFactory.newString(this)
}

/**
 * Looks the key up as a MessagePack string. A missing key gives null, and non-string values come
 * back as their toString form.
 */
fun MapValue.getString(key: String): String? {
    val k = key.toValue()
    val v = this.map()[k] ?: return null
    return when {
        v.isStringValue -> v.asStringValue().asString()
        else -> v.toString()
    }
}

fun decodeMsgPack(bytes: ByteArray): ImmutableValue {
    val unpacker = MessagePack.newDefaultUnpacker(bytes)
    return unpacker.unpackValue()
}

fun addId(id: String): Boolean {
    // Once more than 1000 ids are held, the first one in iteration order is removed before adding,
    // so the collection stays near that size.
    if (MainActivity.recentIds.size > 1000) {
        MainActivity.recentIds.remove(MainActivity.recentIds.first())
    }
    // parseMessageCBox treats a false result as an already seen id.
    return MainActivity.recentIds.add(id)
}
fun normalize(text: String): String {
    // NFD splits accented letters into base letter plus combining marks, which the regex strips.
    // The letter đ has no decomposition, so it is mapped by hand; "Đà Nẵng" becomes "da nang".
    return Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace("\\p{M}+".toRegex(), "")
        .replace("đ", "d").replace("Đ", "D")
        .lowercase()
}

fun getMovieUrl(mainUrl : String,url: String): String {
    if (!url.contains("http")) {
        return if (url.startsWith('/')) {
            "$mainUrl$url"
        } else {
            "$mainUrl/$url"
        }
    }
    return url
}

fun extractStartTimeFromUrl(url: String): ZonedDateTime? {
    return try {
        // Captures hour, minute, day, month and four-digit year in that order, with optional
        // dashes and an optional "ngay-" before the day.
        val regex = Regex("""(\d{2})-?(\d{2})-(?:ngay-)?(\d{2})-?(\d{2})-?(\d{4})""")
        val match = regex.find(url) ?: return null

        val (hour, minute, day, month, year) = match.destructured

        ZonedDateTime.of(
            year.toInt(),
            month.toInt(),
            day.toInt(),
            hour.toInt(),
            minute.toInt(),
            0,
            0,
            MainActivity.zone
        )
    } catch (e: Exception) {
        // Out-of-range values such as month 13 make ZonedDateTime.of throw, and the function then
        // returns null.
        Log.e("DebugLog extractStartTimeFromUrl", "extractStartTimeFromUrl failed: ${e.message}")
        null
    }
}

fun parseToLocalZoned(time: Any, isUtc: Boolean = false): ZonedDateTime? {
    return try {
        val instant = when (time) {
            is Long -> {
                // Current times in seconds are about 1_700_000_000, below 10^10, while the same
                // times in milliseconds are far above it.
                if (time < 10_000_000_000L) {
                    // nếu <10^10 thì coi là epoch seconds
                    java.time.Instant.ofEpochSecond(time)
                } else {
                    // nếu lớn hơn thì coi là epoch millis
                    java.time.Instant.ofEpochMilli(time)
                }
            }

            is String -> {
                // Replacing the space lets "date time" strings parse as ISO "dateTtime".
                val s = time.trim().replace(" ", "T")
                when {
                    // Offset parsing is chosen by a trailing Z, a '+' or a trailing "-hh:mm". Other
                    // strings are parsed as local date-times.
                    s.endsWith("Z") || s.contains("+") || Regex("-\\d{2}:\\d{2}$").containsMatchIn(s) -> java.time.OffsetDateTime.parse(s)
                        .toInstant()

                    else -> {
                        // isUtc only matters for strings that carry no offset.
                        if (isUtc) {
                            java.time.LocalDateTime.parse(s)
                                .atZone(ZoneId.of("UTC"))                // coi là UTC
                                .withZoneSameInstant(MainActivity.zone)  // đổi sang zone mục tiêu
                                .toInstant()
                        } else {
                            java.time.LocalDateTime.parse(s)
                                .atZone(MainActivity.zone)               // coi là zone mục tiêu
                                .toInstant()
                        }
                    }
                }
            }

            else -> return null
        }
        // Every successful parse is returned in MainActivity.zone; any parse exception yields
        // null.
        instant.atZone(MainActivity.zone)
    } catch (e: Exception) {
        null
    }
}

fun String.getDomain(): String {
    val uri = URI(this)
    return "${uri.scheme}://${uri.host}"
}

fun Int.toMinuteSecond(): String {
    val minutes = this / 60
    val remainingSeconds = this % 60
    // For example, 125 seconds gives "02:05".
    return String.format("%02d:%02d", minutes, remainingSeconds)
}

suspend fun resolveMainUrlFromNetwork(github: String, url1: String? = null): String {
    return try {
        if (url1 == null) {
            getLinkGithub(github)
        } else {
            val redirected = followRedirects(url1)
            redirected.removeSuffix("/")
        }
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        Log.e("DebugLog resolveMainUrlFromNetwork", "url1=$url1 Request failed: ${e.message}")
        getLinkGithub(github)
    }
}

suspend fun getLinkGithub(github: String): String {
    return try {
        val response = app.get(github)
        // Line breaks are removed so a body ending in a newline still yields a usable URL.
        val url = response.text.trim()
            .replace("\r", "")
            .replace("\n", "")
            .removeSuffix("/")

        val redirected = followRedirects(url.substringBeforeLast("|"))
        redirected.removeSuffix("/")
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        // On any failure, an empty string is returned.
        ""
    }
}

fun proxyImage(url: String): String {
    // Only the https prefix is stripped; other schemes pass through unchanged.
    return "https://wsrv.nl/?url=${url.removePrefix("https://")}"
}

fun streamPriority(url: String): Int {
    return when {
        // Checks run in order, so "index.m3u8" gets 1 even though it also contains ".m3u8".
        url.contains(".flv", true) -> 0
        url.contains("index.m3u8", true) -> 1
        url.contains("playlist.m3u8", true) -> 2
        url.contains(".m3u8", true) -> 3
        else -> 4
    }
}

fun streamTypePriority(stream: String): Pair<String, StreamType> {
    return when {
        // ".m3u8" is tested first, and anything matching neither extension is labelled as MP4.
        stream.contains(".m3u8", true) -> "HLS" to StreamType.HLS
        stream.contains(".flv", true) -> "FLV" to StreamType.FLV
        else -> "Khác" to StreamType.MP4
    }
}

fun String.md5(): Int {
    val digest = java.security.MessageDigest.getInstance("MD5")
        .digest(this.toByteArray())

    // Returns the sum of the 16 signed digest bytes, not a hex string, so the result lies between
    // -2048 and 2032.
    return digest.sumOf { it.toInt() }
}

fun getAllMessage(doc: Document): List<ChatMessageNew> {
    return doc.select("#messages .msg")
        .mapNotNull { el ->
            val name = el.selectFirst(".nme")?.text().orEmpty()
            val message = el.selectFirst(".body")?.text().orEmpty()
            // data-time is read as seconds and scaled to milliseconds; a missing or non-numeric
            // value gives 0.
            val timeJs = (el.attr("data-time").toLongOrNull() ?: 0L) * 1000
            val avatar = el.selectFirst(".pic")
                ?.attr("style")
                ?.let {
                    // Pulls the URL out of an inline style such as url('x'), with quotes optional.
                    Regex("""url\(['"]?(.*?)['"]?\)""")
                        .find(it)
                        ?.groupValues
                        ?.getOrNull(1)
                }
                .orEmpty()

            // Entries with neither name nor text are dropped, as are messages starting with a
            // link.
            if ((name.isBlank() && message.isBlank()) || message.startsWith("https://"))
                null
            else
                ChatMessageNew(message, name, avatar, timeJs)
        }
}

fun parseMessageCBox(raw: String): ChatMessageNew? {
    try {
        val parts = raw.split("\t")
        // A line with fewer than 10 tab-separated fields is rejected.
        if (parts.size < 10) return null

        val id = parts[0]
        val timestamp = (parts[1].toLongOrNull() ?: 0L) * 1000

        // A repeated id returns null before any further parsing.
        if (!addId(id)) return null

        val name = parts[3]
        // The message spans field 6 up to the fifth-last field, rejoined with tabs so tabs inside
        // it survive. With exactly 10 fields this range is empty and the message is later rejected
        // as blank.
        val messageRaw = parts.subList(6, parts.size - 4).joinToString("\t")

        // decode entity & parse HTML nếu cần
        val unescaped = Parser.unescapeEntities(messageRaw, false)

        // HTML is parsed only when div, span, a or img tags appear, so plain text keeps characters
        // Jsoup would reinterpret.
        val cleanedMessage = if (Regex("<(div|span|a|img)[^>]*>").containsMatchIn(unescaped)) {
            Jsoup.parse(unescaped).text()
        } else unescaped

        // Strips a trailing "\t0\t" plus a token of at least 6 alphanumeric characters, then
        // control characters other than newline and tab.
        val trimmed =
            cleanedMessage.replace(Regex("""\t0\t[A-Za-z0-9]{6,}\s*${'$'}"""), "")
                .replace(Regex("""[\p{Cntrl}&&[^\n\t]]"""), "")
                .trim()

        if (trimmed.isBlank() || name.isBlank()) return null

        if (trimmed.contains("https://")) {
            return null
        } else {
            return ChatMessageNew(trimmed, name, "", timestamp)
        }
    } catch (e: Exception) {
        // Any failure while parsing drops the line instead of propagating.
        return null
    }
}
