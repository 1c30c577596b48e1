package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

/** Cricket. */
suspend fun LiveProvider.cricketSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Cricket") { fetchCricket(currentUrl, zoneNow!!) }
