/*
 * Forwards the saved URL and zoned time to the provider's highlight fetch.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun Any.fetchHighSearch(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // A null zoneNow throws NullPointerException before the provider runs.
    return provider.fetchHighLight(savedUrl, zoneNow!!)
}
