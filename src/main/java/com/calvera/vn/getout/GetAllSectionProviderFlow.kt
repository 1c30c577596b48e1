/*
 * Invoking this object turns a provider into its event flow.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.Flow

class GetAllSectionProviderFlow(
    private val viewModel: MainViewModel
) {
    operator fun invoke(
        provider: LiveProvider
    ): Flow<ProviderEvent> =
        viewModel.providerFlow(provider)
}
