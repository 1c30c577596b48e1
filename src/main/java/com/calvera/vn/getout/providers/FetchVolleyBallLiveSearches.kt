/*
 * Fetches live and hot volleyball matches at the same time, merges them, keeps one entry per url
 * and sorts the result. An empty base url returns null without any request.
 */
package com.calvera.vn.getout.providers

import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchVolleyBallLiveSearches(
    baseUrl: String,
    now: ZonedDateTime
) : List<LiveSearch>? {
    if (baseUrl.isEmpty())
        return null

    val isLiveDeferred = async {
        fetchVolleyBallIsLive(now)
    }

    val isHotDeferred = async {
        fetchVolleyBallIsHot(now)
    }

    // Both fetches are already running, so awaiting them one after the other still lets them
    // overlap.
    val isLiveMatches = isLiveDeferred.await()
    val isHotMatches = isHotDeferred.await()

    // Live matches come first, so distinctBy keeps the live entry when a url appears in both
    // lists.
    val allMatches = isLiveMatches + isHotMatches

    // Remove duplicates AFTER merging
    return allMatches
        .distinctBy { it.url }
        .sortedWith(fetchVolleyBallComparator())
}
