/*
 * Forwards the saved URL and zoned time to the provider's tennis fetch.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun Any.fetchTennisSearch(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // A null zoneNow throws NullPointerException before the provider runs.
    return provider.fetchTennis(savedUrl, zoneNow!!)
}
