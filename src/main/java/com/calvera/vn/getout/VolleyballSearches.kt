package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

/** Bóng chuyền (volleyball). */
suspend fun LiveProvider.volleyballSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Volleyball") { fetchVolleyBall(currentUrl, zoneNow!!) }
