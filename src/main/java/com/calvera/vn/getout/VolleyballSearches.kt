package com.calvera.vn.getout

import com.calvera.vn.library.LiveProvider
import com.calvera.vn.library.LiveSearch
import java.time.ZonedDateTime

/** Bóng chuyền (volleyball). */
suspend fun LiveProvider.volleyballSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Volleyball") { fetchVolleyBall(currentUrl, zoneNow!!) }
