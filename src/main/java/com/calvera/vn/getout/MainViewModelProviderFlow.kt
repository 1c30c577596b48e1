/*
 * Runs nine sport fetches for one provider in parallel and combines their results, with the
 * provider's id and index, into one ProviderResult sent as a Full event. Since coroutineScope
 * waits for its children, a failing fetch cancels the rest and nothing is emitted.
 */
package com.calvera.vn.getout

import java.time.ZonedDateTime
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Loads every sport concurrently, then emits one complete result.
private suspend fun FlowCollector<ProviderEvent>.emitProviderEvents(
    provider: LiveProvider,
    savedUrl: String,
    zoneNow: ZonedDateTime
) = coroutineScope {
    // Every fetch receives the same zoneNow, so all sports are judged against one shared instant.
    val highDef     = async { fetchHigh(provider, savedUrl, zoneNow) }
    val tennisDef   = async { fetchTennis(provider, savedUrl, zoneNow) }
    val billiardsDef= async { fetchBilliards(provider, savedUrl, zoneNow) }
    val basketDef   = async { fetchBasket(provider, savedUrl, zoneNow) }
    val baseballDef = async { fetchBaseball(provider, savedUrl, zoneNow) }
    val volleyDef   = async { fetchVolley(provider, savedUrl, zoneNow) }
    val cricketDef  = async { fetchCricket(provider, savedUrl, zoneNow) }
    val boxingDef   = async { fetchBoxing(provider, savedUrl, zoneNow) }
    val motoDef     = async { fetchMoto(provider, savedUrl, zoneNow) }

    // Awaited values are passed by position, so their order must match ProviderResult's
    // parameters.
    val res = ProviderResult(
        provider.id, provider.index,
        highDef.await(),
        tennisDef.await(),
        billiardsDef.await(),
        basketDef.await(),
        baseballDef.await(),
        volleyDef.await(),
        cricketDef.await(),
        boxingDef.await(),
        motoDef.await()
    )
    // Reached once, only after every await has returned.
    emit(ProviderEvent.Full(res))
}
