/*
 * Fetches basketball results from the provider for a saved URL; a null zoneNow throws
 * NullPointerException before fetching.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.LiveProvider
import com.calvera.vn.library.LiveSearch
import java.time.ZonedDateTime

internal suspend fun providerFlowBasket11(
    provider: LiveProvider,
    savedUrl: String,
    zoneNow: ZonedDateTime?
): List<LiveSearch>? {
    return provider.fetchBasketBall(savedUrl, zoneNow!!)
}
