package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

/** Đua mô tô (moto). */
suspend fun LiveProvider.motoSearches(currentUrl: String?, zoneNow: ZonedDateTime?): List<LiveSearch> =
    fetchSafely("Moto") { fetchMoto(currentUrl, zoneNow!!) }
