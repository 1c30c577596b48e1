/*
 * Delegates highlight loading to the view model's getHighLight with the given providers.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.PluginProvider

internal suspend fun MainViewModel.loadHighLight(highProviders: List<PluginProvider>) = getHighLight(highProviders)
