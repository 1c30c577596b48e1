/*
 * Runs the baseball fetch through fetchSafely labelled Baseball, giving a non-null list where the
 * inner fetch may return null.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun providerFlowBaseball(
    provider: LiveProvider,
    savedUrl: String,
    zoneNow: ZonedDateTime?
): List<LiveSearch> {
    return fetchSafely("Baseball") {
        providerFlowBaseballFetch(provider, savedUrl, zoneNow)
    }
}
