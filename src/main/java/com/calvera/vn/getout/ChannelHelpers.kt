/*
 * Saves a live-search channel into the app's channel program list, and finds a poster for a
 * channel name by querying several ribbon endpoints at once. Both paths log and swallow failures,
 * so callers never see an exception: they get a skipped save or a null poster.
 */
package com.calvera.vn.getout

import android.content.Context
import android.util.Log
import com.calvera.vn.getout.providers.LiveSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

private const val urlIcon = "https://cdn.example/getout/main/public/ic_launcher.png"

suspend fun setupChannelApp(context: Context,channel: LiveSearch){
    // A null poster or tvgId is passed on as an empty string.
    try {
        ChannelHelper.addChannelProgram(
            context,
            channel.title,
            channel.provider,
            channel.poster ?: "",
            channel.url,
            channel.tvgId ?: ""
        )
    } catch (e : Exception) {
        Log.e("DebugLog setupChannelApp","Save failed: ${e.message}")
    }
}

// Looks up the channel's poster in several VieON ribbons in parallel; first match wins.
suspend fun getPosterVietOn(channelName: String): String? = supervisorScope {
    val urls = listOf(
        "https://api.vieon.vn/backend/cm/v5/ribbon/4992b9b0-cdbe-4516-83b4-77c218dff248?limit=200&page=0&platform=web&ui=012021",
        "https://api.vieon.vn/backend/cm/v5/ribbon/6ccb310b-d01b-4cf2-a6bb-7bfd5307b504?limit=200&page=0&platform=web&ui=012021",
        "https://api.vieon.vn/backend/cm/v5/ribbon/8aee8bd1-4c38-4311-8587-10413ba40493?limit=200&page=0&platform=web&ui=012021",
        "https://api.vieon.vn/backend/cm/v5/ribbon/c1a803a8-4e28-4c0b-aeed-ef90f0ef99d8?limit=200&page=0&platform=web&ui=012021"
    )
    // Lowercased once so that matching is a case-insensitive substring test; for example "vtv1"
    // matches the title "Kênh VTV1 HD".
    val lowerName = channelName.lowercase()
    // Each URL gets its own IO-dispatched async, and supervisorScope keeps one failing request
    // from cancelling the others.
    val deferred = urls.map { page ->
        async(Dispatchers.IO) {
            try {
                val jsonText = app.get(page).text
                val data = AppUtils.tryParseJson<JsonChannelItems>(jsonText)
                // Keeps only live-TV items whose title contains the name, prefers a non-blank
                // posterV4 over thumbnailV4, and returns null if nothing matches.
                data?.items
                    ?.asSequence()
                    ?.filter { it.seo?.slug?.contains("truyen-hinh-truc-tuyen") == true }
                    ?.filter { it.title?.lowercase()?.contains(lowerName) == true }
                    ?.mapNotNull { it.images?.posterV4?.takeIf { s -> s.isNotBlank() } ?: it.images?.thumbnailV4?.takeIf { s -> s.isNotBlank() } }
                    ?.firstOrNull()
            } catch (e: Exception) {
                Log.e("DebugLog", "Error getPosterVietOn $page: ${e.message}")
                // Returning null instead of rethrowing keeps awaitAll from failing.
                null
            }
        }
    }
    // Waits for all four requests, then takes the first non-null result in URL list order rather
    // than completion order.
    deferred.awaitAll().firstOrNull { it != null }
}
