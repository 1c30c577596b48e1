/*
 * Fetches a live provider's results for a saved URL; a null now throws NullPointerException before
 * any fetch.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime

internal suspend fun fetchLive(
    provider: LiveProvider,
    savedUrl: String,
    now: ZonedDateTime?
): List<LiveSearch>? = provider.fetchPage(savedUrl, now!!)
