/*
 * Shared helpers for a Vietnamese streaming library. They decode MessagePack payloads, merge M3U
 * channel data into fetched live sections, and parse times in the Asia/Ho_Chi_Minh zone. They also
 * resolve a site's main URL from a remote text file or a redirect, cache fetched HTML documents
 * per URL, and turn chat HTML or tab-separated lines into ChatMessageNew objects. The only mutable
 * global state is recentIds, which parseMessageCBox uses through addId to drop chat lines it has
 * already seen.
 */
package com.calvera.vn.library

import android.util.Log
import java.net.URI
import java.security.MessageDigest
import java.text.Normalizer
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import okio.ByteString
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser
import org.msgpack.core.MessagePack
import org.msgpack.value.ExtensionValue
import org.msgpack.value.ImmutableStringValue
import org.msgpack.value.ImmutableValue
import org.msgpack.value.MapValue
import org.msgpack.value.Value
import org.msgpack.value.ValueFactory

/**
 * Every time conversion below produces or interprets values in this zone, so changing it shifts
 * every parsed schedule.
 */
val zoneId = ZoneId.of("Asia/Ho_Chi_Minh")

fun String.toValue(): ImmutableStringValue = ValueFactory.newString(this)

/**
 * Non-string values are returned through toString, so a number or nested map comes back as its
 * MessagePack text form rather than null.
 */
fun MapValue.getString(key: String): String? {
    return this.map()[key.toValue()]?.let {
        if (it.isStringValue) it.asStringValue().asString()
        else it.toString()
    }
}

/**
 * Only the first value in the buffer is unpacked, and any trailing bytes are ignored.
 */
fun decodeMsgPack(bytes: ByteArray): ImmutableValue {

    val unpacker = MessagePack.newDefaultUnpacker(bytes)
    return unpacker.unpackValue()
}

/**
 * Insertion-ordered, so first() is always the oldest id still kept.
 */
val recentIds = LinkedHashSet<String>()

/**
 * The set is bounded: once it holds more than 1000 ids, the oldest is evicted before adding, so it
 * peaks at 1001. The function returns false for an id already present, which callers treat as a
 * duplicate.
 */
fun addId(id: String): Boolean {
    if (recentIds.size > 1000)
        recentIds.remove(recentIds.first())
    return recentIds.add(id)
}

/**
 * Copies tvgId and parseLinkM3U from M3U items onto fetched items whose titles match, and leaves
 * every other field and unmatched item as it was. Both sides are compared after filterTV and
 * lowercase, so "Kênh A | HD" and "kênh a - sd" both reduce to "kênh a ".
 */
fun mergeM3UInfo(
    fetch: List<LiveSection>,
    m3u: List<LiveSection>,
): List<LiveSection> {
    val m3uItems = m3u.flatMap { it.live }
        .map { item ->
            object {
                val normalizedTitle = item.title.filterTV().lowercase()
                val liveItem = item
            }
        }

    // first entry wins for duplicate titles
    val m3uByTitle = HashMap<String, LiveSearch>()
    m3uItems.forEach { m3uByTitle.putIfAbsent(it.normalizedTitle, it.liveItem) }

    // The exact map lookup is tried first, then a linear scan in M3U order, where either title may
    // contain the other. An empty normalized fetch title is contained in every title, so it takes
    // the first M3U item.
    return fetch.map { section ->
        section.copy(
            live = section.live.map { fetchItem ->
                val normalizedFetchTitle = fetchItem.title.filterTV().lowercase()
                // exact match first
                (m3uByTitle[normalizedFetchTitle]
                // fallback: contains match
                    ?: m3uItems.firstOrNull { item ->
                        item.normalizedTitle.contains(normalizedFetchTitle) ||
                                normalizedFetchTitle.contains(item.normalizedTitle)
                    }?.liveItem)
                        ?.let { item ->
                            fetchItem.copy(
                                tvgId = item.tvgId,
                                parseLinkM3U = item.parseLinkM3U
                            )
                        } ?: fetchItem
            }
        )
    }

}

/**
 * Removes diacritics by decomposing to NFD and deleting combining marks. "đ" has no decomposition,
 * so it is mapped by hand; for example "Đà" becomes "da".
 */
fun normalize(text: String): String {
    return Normalizer.normalize(text, Normalizer.Form.NFD)
        .replace("\\p{M}+".toRegex(), "")   // bỏ dấu tổ hợp
        .replace("đ", "d")
        .replace("Đ", "D")
        .lowercase()
}

/**
 * Any url containing "http" is returned as is. Otherwise it is joined to mainUrl, and a slash is
 * inserted only when url does not already start with one.
 */
fun getMovieUrl(mainUrl: String, url: String): String {
    return if (!url.contains("http")) {
        "${if (url.startsWith('/')) mainUrl else "$mainUrl/"}$url"
    } else {
        url
    }
}

/**
 * Reads hour, minute, day, month and four-digit year in that order from the first match. Hyphens
 * between the fields are optional, except the one after the minute, which may be followed by
 * "ngay-". Out-of-range numbers make ZonedDateTime.of throw, which is logged and turned into null.
 */
fun extractStartTimeFromUrl(url: String): ZonedDateTime? {
    return try {
        val regex = Regex("""(\d{2})-?(\d{2})-(?:ngay-)?(\d{2})-?(\d{2})-?(\d{4})""")
        val match = regex.find(url) ?: return null

        val hour = match.groupValues[1].toInt()
        val minute = match.groupValues[2].toInt()
        val day = match.groupValues[3].toInt()
        val month = match.groupValues[4].toInt()
        val year = match.groupValues[5].toInt()

        // Tạo ZonedDateTime từ URL
        ZonedDateTime.of(year, month, day, hour, minute, 0, 0, zoneId)
    } catch (e: Exception) {
        Log.e("DebugLog extractStartTimeFromUrl", "extractStartTimeFromUrl failed: ${e.message}")
        null
    }
}

/**
 * Turns a space separator into ISO "T" and pads a bare two-digit trailing offset, so "+07" becomes
 * "+07:00" as OffsetDateTime.parse requires.
 */
private fun normalizeIso(s: String): String {

    var fixed = s.trim().replace(" ", "T")

    // Fix offset +07 -> +07:00
    fixed = fixed.replace(Regex("([+-]\\d{2})$"), "$1:00")

    return fixed
}

/**
 * Longs below 10_000_000_000 are read as epoch seconds and larger ones as milliseconds; for
 * example 1_700_000_000 is taken as seconds. Strings carrying "Z", "+" or a
 * trailing "-hh:mm" keep their own offset.
 * Other strings are read as UTC when isUtc is set and as local zone time otherwise. Other types,
 * and any parse failure, return null.
 */
fun parseToLocalZoned(time: Any, isUtc: Boolean = false): ZonedDateTime? {

    return try {
        when (time) {
            is Long -> {
                // Determine if time is in milliseconds or seconds
                if (time < 10_000_000_000L) {
                    // Seconds
                    Instant.ofEpochSecond(time)
                } else {
                    // Milliseconds
                    Instant.ofEpochMilli(time)
                }
            }

            is String -> {
                val normalized = normalizeIso(time)
                when {
                    // With Z or offset
                    normalized.endsWith("Z") || normalized.contains("+") || Regex("-\\d{2}:\\d{2}$").containsMatchIn(normalized) ->
                        OffsetDateTime.parse(normalized).toInstant()

                    // Without timezone
                    else -> {
                        if (isUtc)
                            // Convert from UTC to Asia/Ho_Chi_Minh
                            LocalDateTime.parse(normalized)
                                .atZone(ZoneId.of("UTC"))
                                .withZoneSameInstant(zoneId)
                                .toInstant()
                        else
                            // Local in Asia/Ho_Chi_Minh
                            LocalDateTime.parse(normalized).atZone(zoneId).toInstant()
                    }
                }
            }

            else -> return null
        }.atZone(zoneId)

    } catch (e: Exception) {
        Log.e("DebugLog parseToLocalZoned", "parseToLocalZoned failed: ${e.message}")
        null
    }
}

/**
 * Keeps only the scheme and host, so any port, path and query are dropped. The URI constructor
 * throws on malformed input.
 */
fun String.getDomain(): String {
    val uri = URI(this)
    return "${uri.scheme}://${uri.host}"
}

/**
 * Cuts at the first "|" and then at the first "-" without trimming, so "abc | x - y" gives "abc "
 * with its trailing space.
 */
fun String.filterTV(): String {
    return this
        .substringBefore("|") // lấy phần trước "|"
        .substringBefore("-") // lấy phần trước "-" nếu có
}

/**
 * Whole minutes and leftover seconds, zero-padded; 125 gives "02:05" and 3600 gives "60:00".
 */
fun Int.toMinuteSecond(): String {
    val minutes = this / 60
    val remainingSeconds = this % 60
    return String.format("%02d:%02d", minutes, remainingSeconds)
}

/**
 * With no startUrl, the address comes straight from the remote text file. Otherwise startUrl is
 * followed through redirects for up to 10 seconds, and an empty result or a failure falls back to
 * the file.
 * Cancellation is rethrown so the calling coroutine still stops.
 */
suspend fun resolveMainUrlFromNetwork(github: String, startUrl: String? = null): String {
    return try {
        if (startUrl == null)
            getLinkGithub(github)
        else {
            val redirected = withTimeoutOrNull(10_000) { followRedirects(startUrl) }
            if (redirected.isNullOrEmpty()) return getLinkGithub(github)
            redirected.removeSuffix("/")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("DebugLog resolveMainUrlFromNetwork", "startUrl=$startUrl Request failed: ${e.message}")
        getLinkGithub(github)
    }
}

/**
 * On a non-200 reply, one retry is made with a rewritten path, and a second non-200 gives "". The
 * body is flattened to one line, and the part before its last "|" is kept; with no "|", the whole
 * line is kept.
 */
suspend fun getLinkGithub(github: String): String {
    return try {
        var response = app.get(github)
        if (response.code != 200) {
            response = app.get(github.replace("leeshin", "calvera"))
            if (response.code != 200)
                return ""
        }
        response.text
            .trim()
            .replace("\r", "")
            .replace("\n", "")
            .removeSuffix("/")
            .substringBeforeLast("|")
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
        ""
    }
}

/**
 * Works like getLinkGithub but returns both sides of the last "|". With no "|" in the text, both
 * halves equal the whole flattened line.
 */
suspend fun getAllLinkGithub(github: String): Pair<String, String> {
    return try {
        var response = app.get(github)
        if (response.code != 200) {
            response = app.get(github.replace("leeshin", "calvera"))
            if (response.code != 200)
                return "" to ""
        }
        response.text.trim()
            .replace("\r", "")
            .replace("\n", "")
            .removeSuffix("/")
            .let { it.substringBeforeLast("|") to it.substringAfterLast("|") }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("DebugLog getAllLinkGithub", "getAllLinkGithub catch failed", e)
        "" to ""
    }
}

/**
 * Always fetches, even when the cache already holds this url, and then overwrites the entry.
 * coroutineScope returns only after the async child finishes, so the stored Deferred is already
 * complete. Network errors yield an empty Document instead of throwing.
 */
suspend fun fetchAndCache(
    url: String,
    cache: ConcurrentHashMap<String, Deferred<Document>>
): Document {
    val deferred: Deferred<Document> = coroutineScope {
        async {
            try {
                app.get(url).document
            } catch (e: Exception) {
                Document("")
            }
        }
    }
    cache[url] = deferred
    return deferred.await()
}

/**
 * Reuses a cached Deferred when one exists. Otherwise it fetches, and putIfAbsent keeps whichever
 * entry was stored first, so concurrent callers end up awaiting the same result. A failed fetch
 * gives an empty page and is not kept, so the next call fetches again.
 */
suspend fun getCachedDocument(
    url: String,
    cache: ConcurrentHashMap<String, Deferred<Document>>
): Document {
    // tạo deferred nếu chưa có
    var failed = false
    val deferred: Deferred<Document> = cache[url] ?: coroutineScope {
        async {
            try {
                app.get(url).document
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                failed = true
                Document("")
            }
        }
    }.let { if (failed) it else cache.putIfAbsent(url, it) ?: it }

    // chờ kết quả
    return deferred.await()
}

/**
 * Checks run in order, so a link containing both ".m3u8" and ".flv" is classed as HLS; anything
 * else is treated as MP4.
 */
fun streamTypePriority(stream: String): Pair<String, StreamType> {
    return when {
        stream.contains(".m3u8", ignoreCase = true) -> "HLS" to StreamType.HLS
        stream.contains(".flv", ignoreCase = true) -> "FLV" to StreamType.FLV
        else -> "Khác" to StreamType.MP4
    }
}

/**
 * Adds the 16 signed digest bytes, so the result always lies between -2048 and 2032 and is not the
 * digest itself.
 */
fun String.md5(): Int =
    MessageDigest.getInstance("MD5")
        .digest(this.toByteArray())
        .fold(0) { acc, b -> acc + b }

/**
 * The data-time attribute is in seconds and is scaled to milliseconds; a missing or non-numeric
 * value gives 0.
 */
fun getAllMessage(doc: Document): List<ChatMessageNew> =
    doc.select("#messages .msg").mapNotNull { msg ->
        val name = msg.selectFirst(".nme")?.text().orEmpty()
        val text = msg.selectFirst(".body")?.text().orEmpty()
        val timeMillis =
            msg.attr("data-time").toLongOrNull()?.times(1000) ?: 0L

        // Pulls the image address from a CSS url(...) value in the inline style, with or without
        // quotes, and falls back to "".
        val image = msg.selectFirst(".pic")
            ?.attr("style")
            ?.let { Regex("""url\(['"]?(.*?)['"]?\)""").find(it) }
            ?.groupValues
            ?.getOrNull(1)
            .orEmpty()

        if ((name.isBlank() && text.isBlank()) || text.startsWith("https://")) return@mapNotNull null
        ChatMessageNew(
            message = text,
            senderName = name,
            imageUrl = image,
            timestamp = timeMillis
        )
    }

/**
 * key is placed into the pattern unescaped. The captured value ends at a quote, comma or closing
 * brace, so `id: "abc",` gives abc and `n: 12}` gives 12.
 */
fun extractValueBlv(script: String, key: String): String? {
    val regex = Regex("""\b$key\b\s*:\s*"?([^",}]+)""")
    return regex.find(script)?.groupValues?.get(1)
}

/**
 * Expects tab-separated fields, with the id at 0, epoch seconds at 1 and the sender at 3. The
 * message text spans index 6 up to the last four fields and is rejoined with tabs, because the
 * text itself may contain tabs.
 */
fun parseMessageCBox(raw: String): ChatMessageNew? {

    return try {
        val fields = raw.split("\t")

        // With exactly 10 fields the message span is empty and ends up rejected as blank, so real
        // text needs at least 11.
        if (fields.size < 10) return null

        // Runs before any content checks, so even a line that is later rejected marks its id as
        // seen.
        if (!addId(fields[0]))
            return null

        val timestamp = fields[1].toLongOrNull()?.times(1000) ?: 0L

        val sender = fields[3]

// text = mất thẻ html
        val text = Parser.unescapeEntities(
            fields.subList(6, fields.size - 4).joinToString("\t"),
            false
        ).let { raw -> if (raw.contains(Regex("<(div|span|a|img)[^>]*>"))) Jsoup.parse(raw).text() else raw }.replace(Regex("\\t0\\t[A-Za-z0-9]{6,}\\s*$"), "")
            .replace(Regex("""[\p{Cntrl}&&[^\n\t]]"""), "")
            .trim()


        if (text.isBlank() || sender.isBlank() || text.contains("https://")) return null

        ChatMessageNew(
            message = text,
            senderName = sender,
            imageUrl = "",
            timestamp = timestamp
        )

    } catch (_: Exception) {
        null
    }
}

/**
 * Map keys must be MessagePack strings, since asStringValue throws otherwise. Binary data becomes
 * lowercase hex, and extension values become a map holding their type code and hex payload.
 */
private fun Value.toKotlinValue(): Any? {
    return when {
        isNilValue -> null
        isBooleanValue -> asBooleanValue().`boolean`
        isIntegerValue -> asIntegerValue().toLong()
        isFloatValue -> asFloatValue().toDouble()
        isStringValue -> asStringValue().asString()
        isBinaryValue -> asBinaryValue().asByteArray().toHexString()
        isArrayValue -> asArrayValue().map { it.toKotlinValue() }
        isMapValue -> asMapValue().map().entries.associate { (key, value) ->
            key.asStringValue().asString() to value.toKotlinValue()
        }

        isExtensionValue -> {
            val ext: ExtensionValue = asExtensionValue()
            mapOf(
                "_extensionType" to ext.type.toInt(),
                "_dataHex" to ext.data.toHexString()
            )
        }

        else -> toString()
    }
}

/**
 * Each byte is formatted as two lowercase hex digits, so [0x0a, 0xff] gives "0aff".
 */
private fun ByteArray.toHexString(): String =
    joinToString(separator = "") { "%02x".format(it) }

/**
 * use closes the unpacker after the first value is read and converted to plain Kotlin types.
 */
fun decodeMessagePack(bytes: ByteString): Any? =
    MessagePack.newDefaultUnpacker(bytes.toByteArray()).use { unpacker ->
        unpacker.unpackValue().toKotlinValue()
    }
