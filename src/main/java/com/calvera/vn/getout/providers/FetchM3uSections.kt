/*
 * Loads playlist text, parses it with M3uParser and groups the entries by provider into
 * LiveSection objects. A group is left out if its provider name is empty or contains any
 * OnPlus.hideM3UServer term, ignoring case. Any read or parse failure is logged and returns null.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.os.Environment
import android.util.Log

import com.calvera.vn.getout.M3uParser

import java.io.File

fun fetchM3uSections(context: Context): List<LiveSection>? {
    return try {
        // a downloaded playlist takes precedence over the bundled one
        val textM3u = File(
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
            "m3u.txt"
        ).let { if (it.exists()) it.readText() else context.assets.open("m3u.txt").bufferedReader().use { reader -> reader.readText() } }

        // groupBy keeps the order in which each provider first appears, and skipped groups still
        // use up an index. For example, the third group gets 1002 even if the first was dropped.
        M3uParser.parse(textM3u).groupBy { it.provider }.entries.mapIndexedNotNull { index, (serverName, matches) ->
            when {
                serverName.isEmpty() -> null // skip unnamed groups
                OnPlus.hideM3UServer.any { serverName.contains(it, true) } -> null // skip hidden servers
                else -> LiveSection(
                    serverName,
                    1000 + index,
                    matches
                )
            }
        }
    } catch (e: Exception) {
        Log.e("DebugLog OnPlus", "fetchPageM3U failed", e)
        null
    }
}
