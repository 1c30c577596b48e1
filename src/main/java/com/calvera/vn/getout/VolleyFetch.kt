/*
 * Delegates volleyball fetching to the provider, leaving its nullable result for callers to
 * handle.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

suspend fun volleyFetch(provider: LiveProvider, saveUrl: String, zoneNow: ZonedDateTime): List<LiveSearch>? {

    return provider.fetchVolleyBall(saveUrl,zoneNow)
}
