package com.calvera.vn.getout.providers

fun buildCBoxUrl(baseUrl: String, blv: String, boxId:  List<Pair<String, String>>): String {
    val blvLower = blv.lowercase()
    // tid is the 1-based index of the first key found in blv, ignoring case. A match on the second
    // pair gives tid=2.
    boxId.forEachIndexed { index, (key, value) ->
        val tid = index + 1
        if (blvLower.contains(key.lowercase())) {
            return "$baseUrl&tid=$tid&tkey=$value"
        }
    }
    return baseUrl
}

fun parseHTMap(block: String): List<Pair<String,String>> {
    // Keys are word characters or non-ASCII runs. Values sit in double quotes and contain none.
    val regex = Regex("""(\w+|[^\x00-\x7F]+)\s*:\s*"([^"]+)"""")
    return regex.findAll(block)
        .map { it.groupValues[1] to it.groupValues[2] } // key -> value
        .toList()
}
