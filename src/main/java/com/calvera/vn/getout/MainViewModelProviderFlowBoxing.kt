package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Only the timeout is turned into an empty list; other provider exceptions reach the caller.
 */
internal suspend fun Any.fetchBoxingWithTimeout(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // Falls back to an empty list if the provider takes longer than 15 s
    return withTimeoutOrNull(15000L) {
        fetchBoxingSearch(provider, savedUrl, zoneNow)
    } ?: emptyList()
}
