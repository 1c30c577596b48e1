/*
 * Starts loading for the section named in each emitted pair, picking that section's providers from
 * the plugin map by a fixed key. Sections whose provider list is missing or empty are skipped
 * without launching anything. Settings always launch a wall load, and any other mode is only
 * logged.
 */
package com.calvera.vn.getout

import android.util.Log
import com.calvera.vn.getout.MainViewModel.SectionMode
import com.calvera.vn.library.PluginProvider
import kotlinx.coroutines.flow.FlowCollector

internal class MainPageCollector(
    private val viewModel: MainViewModel
) : FlowCollector<Pair<SectionMode, Map<String, List<PluginProvider>>>> {

    override suspend fun emit(value: Pair<SectionMode, Map<String, List<PluginProvider>>>) {
        val (sectionMode, pluginsMap) = value

        when (sectionMode) {
            SectionMode.SOCCER -> {
                val sportProviders = pluginsMap["Sport"] ?: emptyList()
                // Returning here skips launchSection, so no load starts; for example, a map with
                // no "Sport" key gives an empty list and stops here.
                if (sportProviders.isEmpty()) return
                viewModel.launchSection(sectionMode) { viewModel.loadSport(sportProviders) }
            }
            SectionMode.HIGHLIGHT -> {
                val addOnProviders = pluginsMap["HighLight"] ?: emptyList()
                if (addOnProviders.isEmpty()) return
                viewModel.launchSection(sectionMode) { viewModel.loadHighLight(addOnProviders) }
            }
            SectionMode.TELEVISION -> {
                val tvProviders = pluginsMap["TV"] ?: emptyList()
                if (tvProviders.isEmpty()) return
                viewModel.launchSection(sectionMode) { viewModel.loadTv(tvProviders) }
            }
            // Settings needs no providers, so it launches whatever the map holds.
            SectionMode.SETTINGS -> viewModel.launchSection(sectionMode) {
                viewModel.loadWall()
            }
            else -> Log.i("DebugLog launchMainPage", "SectionMode=$sectionMode")
        }
    }
}
