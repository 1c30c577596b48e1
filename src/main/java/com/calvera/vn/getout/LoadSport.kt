/*
 * Delegates sport section loading to the view model's getSportSection.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.PluginProvider

internal suspend fun MainViewModel.loadSport(sportProviders: List<PluginProvider>) = getSportSection(sportProviders)
