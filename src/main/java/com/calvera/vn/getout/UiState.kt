/*
 * Flattens every plugin group into provider UI models, skipping hidden providers and marking those
 * found in the favorite set.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.PluginProvider

suspend fun MainViewModel.uiState(favoriteProviders: Set<String>, plugins: Map<String, List<PluginProvider>>): List<ProviderUiModel> = plugins.values
        .flatten()
        .filter { it.id !in hiddenProviders }
        .map { provider ->
            ProviderUiModel(
                providerId = provider.id,
                isFavorite = provider.id in favoriteProviders
            )
        }
