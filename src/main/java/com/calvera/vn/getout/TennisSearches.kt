package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

/** Quần vợt (tennis). */
suspend fun LiveProvider.tennisSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Tennis") { fetchTennis(currentUrl, zoneNow!!) }
