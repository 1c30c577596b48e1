package com.calvera.vn.getout

import com.calvera.vn.library.LiveProvider
import com.calvera.vn.library.LiveSearch
import java.time.ZonedDateTime

/** Quyền anh (boxing). */
suspend fun LiveProvider.boxingSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Boxing") { fetchBoxing(currentUrl, zoneNow!!) }
