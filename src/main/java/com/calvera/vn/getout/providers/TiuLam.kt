package com.calvera.vn.getout.providers

import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Each match gives name to (ID, Key), e.g. abc: { ID: 5, Key: "k1" gives ("abc", (5, "k1")); an ID
 * beyond Int range throws.
 */
fun parseQC(block: String): List<Pair<String, Pair<Int, String>>> {
    val regex = Regex(
        """(\w+)\s*:\s*\{\s*ID\s*:\s*(\d+)\s*,\s*Key\s*:\s*"([^"]+)"""",
        RegexOption.DOT_MATCHES_ALL
    )
    return regex.findAll(block).map {
        val name = it.groupValues[1]
        val id = it.groupValues[2].toInt()
        val key = it.groupValues[3]
        name to Pair(id, key)
    }.toList()
}

fun buildCBoxUrl(baseUrl: String, blv: String, boxIds: List<Pair<String, Pair<Int, String>>>?): String {
        if (boxIds != null) {
            val blvNorm = normalize(blv.lowercase())
            // The first alias contained in the normalized blv wins, so list order decides
            // overlaps; aliases are only lowercased.
            for ((alias, ids) in boxIds) {
                val aliasNorm = alias.lowercase()
                if (blvNorm.contains(aliasNorm)) {
                    val (tid, tkey) = ids
                    return "$baseUrl&tid=$tid&tkey=$tkey"
                }
            }
        }
    return baseUrl
}

fun extractValueBlv(script: String, key: String): String? {
    // key goes into the pattern unescaped; the value stops at a quote, comma or closing brace.
    val regex = Regex("\\b$key\\b\\s*:\\s*\"?([^\",}]+)")
    return regex.find(script)?.groupValues?.get(1)
}

fun getServerTimeIso(): String {
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")
    // UTC-4 is a fixed offset with no daylight shift, and the result carries no zone suffix.
    return ZonedDateTime.now(ZoneId.of("UTC-4")).toLocalDateTime().format(formatter)
}
