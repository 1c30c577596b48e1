/*
 * Builds two football match queries and runs them at the same time as async children of the
 * caller's scope, both through GaVang.mapLiveSearchGV with the caller's base URL as referer. One
 * query asks for live matches whose start_date is at or after the server time. The other asks for
 * top matches. Each branch turns a null result or an exception into an empty list, so a failure in
 * one branch does not drop the other's matches. The two lists are then merged, deduplicated by url
 * and ordered by start time.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.fetchPageData(baseUrl: String, today: ZonedDateTime?): List<LiveSearch>? {

    // An empty base URL skips both requests and returns null, the only null return; in every other
    // case the result is a list, which may be empty.
    if (baseUrl.isEmpty()) return null

    val liveDeferred = async {
        try {
            // Both queries keep only entries with a non-null blv and desc FOOTBALL; only this live
            // query also bounds start_date by getServerTimeIso().
            val requestBody =
                MatchRequest(9, 1, "start_date",
                    listOf(
                        Query("is_live", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("start_date", "gte", getServerTimeIso()),
                        Query("desc", "equal", "FOOTBALL")
                    )
                )

            GaVang.mapLiveSearchGV(
                banner = "https://api-gavang.gvtv1.com",
                referer = baseUrl,
                reqBody = requestBody,
                id = GaVang.id,
                today = today,
                fetchUrl = true
            ) ?: emptyList()

        } catch (ex: Exception) {
            Log.e("DebugLog GaVang", "fetchPage failed", ex); emptyList()
        }
    }

    val topDeferred = async {
        try {
            val requestBody =
                MatchRequest(9, 1, "start_date",
                    listOf(
                        Query("is_top", "equal", true),
                        Query("blv", "not_equal", null),
                        Query("desc", "equal", "FOOTBALL")
                    )
                )
            GaVang.mapLiveSearchGV(
                banner = "https://api-gavang.gvtv1.com",
                referer = baseUrl,
                reqBody = requestBody,
                id = GaVang.id,
                today = today,
                fetchUrl = true
            ) ?: emptyList()

        } catch (ex: Exception) {
            Log.e("DebugLog GaVang", "fetchPage failed", ex); emptyList()
        }
    }


    // Both blocks are started before either await, so the two requests overlap.
    val liveMatches = liveDeferred.await()
    val topMatches = topDeferred.await()

    // distinctBy keeps the first occurrence, so a match in both lists keeps its live entry; live
    // [A,B] plus top [B,C] gives A,B,C, then sorted by startTime.
    return (liveMatches + topMatches).distinctBy { it.url }.sortedBy { it.startTime }
}
