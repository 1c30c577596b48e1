/*
 * Fetches football matches by running a live query and a top-flagged query as parallel async jobs,
 * then merging both into one deduplicated, time-ordered list.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchPageCoroutine(
    baseUrl: String,
    now: ZonedDateTime
): List<LiveSearch>? {
    // An empty base URL returns null rather than an empty list, so callers can tell an unset
    // source from no matches.
    if (baseUrl.isEmpty()) return null

    // This shared field is set before either job starts, so both requests read this base URL.
    TiuLam.mainUrl = baseUrl

    val liveDeferred = async {
        try {
            // Only the live query bounds start_date, using the server time taken when the request
            // is built.
            MatchRequest(
                9,
                1,
                "start_date",
                listOf(
                    Query("is_live", "equal", true),
                    Query("blv", "not_equal", null),
                    Query("start_date", "gte", getServerTimeIso()),
                    Query("desc", "equal", "FOOTBALL")
                )
            ).let { request ->
                TiuLam.mapLiveSearchGV(request, TiuLam.id, now, true) ?: emptyList()
            }
        } catch (error: Exception) {
            // A failure turns into an empty list, so the other query's results are still returned.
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
                    Query("desc", "equal", "FOOTBALL")
                )
            ).let { request ->
                TiuLam.mapLiveSearchGV(request, TiuLam.id, now, true) ?: emptyList()
            }
        } catch (error: Exception) {
            Log.e("DebugLog Tiếu Lâm", "fetchPage failed", error)
            emptyList<LiveSearch>()
        }
    }

    val live = liveDeferred.await()
    val hot = hotDeferred.await()
    // distinctBy keeps the first item per url, so live entries win: live [A,B] and hot [B,C] give
    // A,B,C before sorting by startTime.
    return (live + hot).distinctBy { it.url }
        .sortedBy { it.startTime }
}
