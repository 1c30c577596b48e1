package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Errors other than the timeout, including a null zoneNow, still propagate to the caller.
 */
internal suspend fun Any.fetchHighWithTimeout(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // Falls back to an empty list if the provider takes longer than 15 s
    return withTimeoutOrNull(15000L) {
        fetchHighSearch(provider, savedUrl, zoneNow)
    } ?: emptyList()
}
