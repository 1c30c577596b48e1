package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A null zoneNow throws NullPointerException in fetchCricketSearch; the timeout fallback does not
 * absorb it.
 */
internal suspend fun Any.fetchCricketWithTimeout(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // Falls back to an empty list if the provider takes longer than 15 s
    return withTimeoutOrNull(15000L) {
        fetchCricketSearch(provider, savedUrl, zoneNow)
    } ?: emptyList()
}
