/*
 * Pairs a section mode with its plugin map, the value shape MainPageCollector consumes.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.MainViewModel.SectionMode
import com.calvera.vn.library.PluginProvider

internal fun sectionPair(
    sectionMode: SectionMode,
    pluginsMap: Map<String, List<PluginProvider>>
): Pair<SectionMode, Map<String, List<PluginProvider>>> = (sectionMode to pluginsMap)
