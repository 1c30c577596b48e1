/*
 * Runs the billiards fetch through fetchSafely labelled Billiards, giving a non-null list where
 * the inner fetch may return null.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun providerFlowBilliards(
    provider: LiveProvider,
    savedUrl: String,
    zoneNow: ZonedDateTime?
): List<LiveSearch> {
    return fetchSafely("Billiards") {
        providerFlowBilliardsFetch(provider, savedUrl, zoneNow)
    }
}
