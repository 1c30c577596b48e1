/*
 * Fetches eight sports listings for one provider at the same time in the caller's coroutine scope.
 * It then bundles them, with the provider's display name and premium flag, into one ProviderResult
 * and emits it as a single Full event. Nothing is emitted until every fetch has finished.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun CoroutineScope.collectProviderEvents(
    provider: LiveProvider,
    collector: FlowCollector<ProviderEvent>,
    savedUrl: String,
    zoneNow: ZonedDateTime
) {
    // All eight fetches start before any await, so they run concurrently, and each gets the same
    // savedUrl and zoneNow.
    val tennis = async { tennis(provider,savedUrl,zoneNow) }
    val billiards  = async { billiards(provider,savedUrl,zoneNow) }
    val basket = async { basket(provider,savedUrl,zoneNow) }
    val baseball = async { baseball(provider,savedUrl,zoneNow) }
    val volley  = async { volley(provider,savedUrl,zoneNow) }
    val cricket = async { cricket(provider,savedUrl,zoneNow) }
    val boxing  = async { boxing(provider,savedUrl,zoneNow) }
    val moto = async { moto(provider,savedUrl,zoneNow) }
    // The provider with id "BTV" is shown under a fixed label instead of its id.
    val providerName = if (provider.id == "BTV") "Xem lại" else provider.id
    val providerPremium = provider.premium

    // The awaits run in argument order, but since all fetches are already running, the total wait
    // is bounded by the slowest one.
    val allList = ProviderResult(
        provider = providerName,
        premium = providerPremium,
        tennis = tennis.await(),
        billiards = billiards.await(),
        basket = basket.await(),
        baseball = baseball.await(),
        volley = volley.await(),
        cricket = cricket.await(),
        boxing = boxing.await(),
        moto = moto.await()
    )
    // Exactly one event is emitted per call.
    collector.emit(ProviderEvent.Full(allList))
}
