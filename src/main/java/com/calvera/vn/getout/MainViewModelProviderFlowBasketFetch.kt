/*
 * Fetches basketball results from the provider for a saved URL; a null zoneNow throws
 * NullPointerException before fetching.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun providerFlowBasketFetch(
    provider: LiveProvider,
    savedUrl: String,
    zoneNow: ZonedDateTime?
): List<LiveSearch>? {
    return provider.fetchBasketBall(savedUrl, zoneNow!!)
}
