package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The provider is cancelled only at suspension points; blocking work keeps running past 15 s.
 */
internal suspend fun Any.fetchMotoWithTimeout(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // Falls back to an empty list if the provider takes longer than 15 s
    return withTimeoutOrNull(15000L) {
        fetchMotoSearch(provider, savedUrl, zoneNow)
    } ?: emptyList()
}
