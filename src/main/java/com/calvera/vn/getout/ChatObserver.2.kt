/*
 * Builds a module-update dialog and the wallpaper section list. showPluginUpdateDialog turns a
 * report's success and failed names into a message and shows it only when state isn't saved and no
 * start_dialog fragment exists. fetchWall downloads wall JSON, retries a derived URL on a non-200
 * reply, and returns one section of parsed entries followed by 100 generated backgrounds, or null
 * if anything throws.
 */
package com.calvera.vn.getout

import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.library.getApp
import com.calvera.vn.library.getMapper

fun showPluginUpdateDialog(f: FragmentActivity, report: PluginUpdateReport) {
    // Nothing is shown when hasUpdate is false, even if the lists are non-empty.
    if (report.hasUpdate){
        val message = buildString {
            if (report.success.isNotEmpty()) {
                append("✓ Thành công:\n")
                append("• " + report.success.joinToString(", ") { it })
            }

            if (report.failed.isNotEmpty()) {
                if (isNotEmpty()) append("\n\n")   // chỉ thêm xuống dòng nếu đã có success
                append("✕ Thất bại:\n")
                // Each failure gets its own bulleted line, while all successes share one bullet
                // joined by commas.
                append(report.failed.joinToString("\n") { "• $it" })
            } else {
                // With no failures a zero-count line is still added, so the message is never empty
                // once hasUpdate holds.
                if (isNotEmpty()) append("\n\n")
                append("✕ Thất bại: 0")
            }
        }
        // Showing after state is saved would throw on commit, so the dialog is skipped instead.
        if (!f.supportFragmentManager.isStateSaved) {
            // Flushing pending transactions lets findFragmentByTag see a dialog just added, so
            // quick repeat calls don't stack two.
            f.supportFragmentManager.executePendingTransactions()
            f.supportFragmentManager.findFragmentByTag("start_dialog") ?: run {
                StartDialogFragment.newInstance("plugin", "Cập nhật Module", message)
                    .show(f.supportFragmentManager, "start_dialog")
            }
        }
    }
}

suspend fun fetchWall(): MutableList<LiveSection>? {
    val sub = mutableListOf<LiveSection>()
    try {
        // Indices 0 to 99 each seed a distinct 1920x1080 image URL; these always follow any parsed
        // entries.
        val randomBg = List(100) { index ->
            LiveSearch(
                name = "Ngẫu nhiên#$index",
                url = "wall",
                "",
                "",
                posterUrl = "https://picsum.photos/seed/bg$index/1920/1080",
                "",
                type = "wall",
                otherData = "wall"
            )
        }
        val app = getApp()
        val channelList = "https://raw.githubusercontent.com/appowner0000/getout/main/public/wall"
        val response = app.get(channelList)
        val body = if (response.code == 200) {
            response.text
        } else {
            val fallbackUrl = channelList.replace("appowner", "appmirror")
            // The second response's status is not checked; its text is used as is.
            app.get(fallbackUrl).text
        }
        // A body that fails to parse is logged and treated as missing
        val wall = if (body != null) {
            try {
                getMapper().readValue(body, object : TypeReference<JsonWall>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${JsonWall::class.java}", e)
                null
            }
        } else {
            null
        }
        wall?.wall?.let { listWall ->
            val list = listWall.map {
                LiveSearch(
                    name = it.title ?: "",
                    url = "wall",
                    "",
                    "",
                    posterUrl = it.poster,
                    "",
                    type = "wall",
                    otherData = "wall"
                )
            }
            sub.add(LiveSection("Ảnh nền", false, list + randomBg))
        } ?: run {
            // Reached when the body was null, failed to parse, or had no wall list.
            sub.add(LiveSection("Ảnh nền", false, randomBg))
        }
        return sub
    } catch (e: Exception) {
        Log.e("DebugLog fetchWall", "fetchWall failed", e)
        return null
    }
}
