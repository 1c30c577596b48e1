package com.calvera.vn.getout

import com.calvera.vn.library.LiveProvider
import com.calvera.vn.library.LiveSearch
import java.time.ZonedDateTime

/** Đua mô tô (moto). */
suspend fun LiveProvider.motoSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Moto") { fetchMoto(currentUrl, zoneNow!!) }
