/*
 * Delegates TV section loading to the view model's getTVSection with the given providers.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.PluginProvider

internal suspend fun MainViewModel.loadTv(tvProviders: List<PluginProvider>) = getTVSection(tvProviders)
