/*
 * Bounds the tennis provider fetch at 15 seconds, returning an empty list if it times out or
 * yields null.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

suspend fun tennisSearch(provider: LiveProvider, savedUrl:String,zoneNow: ZonedDateTime?): List<LiveSearch>{
    return withTimeoutOrNull(15000L){
        tennisProviderFetch(provider, savedUrl, zoneNow)
    }?: emptyList()
}
