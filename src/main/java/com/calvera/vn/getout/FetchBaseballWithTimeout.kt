/*
 * Runs the baseball fetch under a 15000 ms limit; on timeout, or a null result, the caller gets an
 * empty list.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

suspend fun fetchBaseballWithTimeout(
    provider: LiveProvider,
    token: String?,
    savedDate: ZonedDateTime?
): List<LiveSearch> {

    return withTimeoutOrNull(15000L) {
        fetchBaseballSearches(provider, token, savedDate)
    } ?: emptyList()
}
