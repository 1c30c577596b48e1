/*
 * Exposes a live provider's events as a flow through providerFlow.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider
import kotlinx.coroutines.flow.Flow

internal fun MainViewModel.sportFlow(provider: LiveProvider): Flow<ProviderEvent> =
    providerFlow(provider)
