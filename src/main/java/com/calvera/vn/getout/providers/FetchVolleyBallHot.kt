/*
 * Requests top volleyball matches with a non-null blv, passing the base URL as referer; a null
 * result or any exception becomes an empty list, logged at debug level.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import java.time.ZonedDateTime

suspend fun fetchVolleyBallHot(baseUrl: String, today: ZonedDateTime?): List<LiveSearch> =
    try {
        val requestBody =
            MatchRequest(
                9, 1, "start_date",
                listOf(
                    Query("is_top", "equal", true),
                    Query("blv", "not_equal", null),
                    Query("desc", "equal", "VOLLEYBALL")
                )
            )
        // fetchUrl is omitted here, so its default applies.
        GaVang.mapLiveSearchGV(
            "https://api-gavang.gvtv1.com",
            baseUrl, requestBody, GaVang.id, today
        ) ?: emptyList()

    } catch (ex: Exception) {
        Log.d("DebugLog GaVang", "fetchPage failed", ex)
        emptyList()
    }
