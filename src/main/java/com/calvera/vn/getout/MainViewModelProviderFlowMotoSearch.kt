/*
 * Forwards the saved URL and zoned time to the provider's moto fetch.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun Any.fetchMotoSearch(
    provider: LiveProvider,
    savedUrl: String?,
    zoneNow: ZonedDateTime?,
): List<LiveSearch> {
    // A null zoneNow throws NullPointerException before the provider runs.
    return provider.fetchMoto(savedUrl, zoneNow!!)
}
