/*
 * Bounds the volleyball fetch at 15 seconds, returning an empty list on timeout or null result.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import java.time.ZonedDateTime
import kotlinx.coroutines.withTimeoutOrNull

suspend fun volleySearch(provider: LiveProvider, savedUrl:String,zoneNow: ZonedDateTime?): List<LiveSearch>{
 return withTimeoutOrNull(15000L){
  // zoneNow must be non-null here, or this throws.
  volleyFetch(provider, savedUrl, zoneNow!!)
 }?: emptyList()
}
