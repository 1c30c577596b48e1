/*
 * Fetches live volleyball matches with a non-null blv, passing the base URL as referer; a null
 * result or any exception becomes an empty list, logged as an error.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import java.time.ZonedDateTime

suspend fun fetchVolleyBallLive(baseUrl: String, today: ZonedDateTime?): List<LiveSearch> =
try {
    val requestBody =
        MatchRequest(
            9, 1, "start_date",
            listOf(
                Query("is_live", "equal", true),
                Query("blv", "not_equal", null),
                Query("start_date", "gte", getServerTimeIso()),
                Query("desc", "equal", "VOLLEYBALL")
            )
        )
    GaVang.mapLiveSearchGV(
        "https://api-gavang.gvtv1.com",
        baseUrl,
        requestBody,
        GaVang.id,
        today
    ) ?: emptyList()
} catch (ex: Exception) {
    Log.e("DebugLog GaVang", "fetchPage failed", ex)
    emptyList()
}
