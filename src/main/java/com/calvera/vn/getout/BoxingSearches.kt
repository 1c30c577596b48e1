package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

/** Quyền anh (boxing). */
suspend fun LiveProvider.boxingSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Boxing") { fetchBoxing(currentUrl, zoneNow!!) }
