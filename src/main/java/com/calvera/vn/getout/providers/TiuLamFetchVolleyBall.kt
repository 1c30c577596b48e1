/*
 * Fetches volleyball matches with the same two queries, run in parallel and merged, as the
 * football fetch. Unlike that fetch, it calls mapLiveSearchGV without the trailing true argument.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchVolleyBallCoroutine(
    baseUrl: String,
    now: ZonedDateTime
): List<LiveSearch>? {
    // An empty base URL returns null, which is distinct from an empty result.
    if (baseUrl.isEmpty()) return null

    // Writes shared TiuLam state, so a later call with another URL changes it for every user.
    TiuLam.mainUrl = baseUrl

    val liveDeferred = async {
        try {
            // The live query also requires start_date at or after the current server time.
            MatchRequest(
                9,
                1,
                "start_date",
                listOf(
                    Query("is_live", "equal", true),
                    Query("blv", "not_equal", null),
                    Query("start_date", "gte", getServerTimeIso()),
                    Query("desc", "equal", "VOLLEYBALL")
                )
            ).let { request ->
                TiuLam.mapLiveSearchGV(request, TiuLam.id, now) ?: emptyList()
            }
        } catch (error: Exception) {
            Log.e("DebugLog Tiếu Lâm", "fetchPage failed", error)
            emptyList<LiveSearch>()
        }
    }

    val hotDeferred = async {
        try {
            MatchRequest(
                9,
                1,
                "start_date",
                listOf(
                    Query("is_top", "equal", true),
                    Query("blv", "not_equal", null),
                    Query("desc", "equal", "VOLLEYBALL")
                )
            ).let { request ->
                TiuLam.mapLiveSearchGV(request, TiuLam.id, now) ?: emptyList()
            }
        } catch (error: Exception) {
            // This branch logs at debug level, while the live branch logs at error level, and both
            // fall back to an empty list.
            Log.d("DebugLog Tiếu Lâm", "fetchPage failed", error)
            emptyList<LiveSearch>()
        }
    }

    val live = liveDeferred.await()
    val hot = hotDeferred.await()
    // Entries sharing a url collapse to the first one, taken from the live list, and the result is
    // ordered by startTime.
    return (live + hot).distinctBy { it.url }
        .sortedBy { it.startTime }
}
