/*
 * Gathers provider events into the view model's section map. Soccer events merge one section into
 * the SOCCER list, and full events pass their result to updateSections.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class GetAllSectionCollector(
    private val viewModel: MainViewModel
) : FlowCollector<ProviderEvent> {

    override suspend fun emit(value: ProviderEvent) {
        when (value) {

            is ProviderEvent.Soccer -> {
                // update retries the lambda if another writer changed the map first, so the lambda
                // must stay free of side effects.
                viewModel._sectionsMap.update { map ->

                    val oldSoccer =
                        map[MainViewModel.SectionMode.SOCCER] ?: emptyList()

                    // Old entries come first, so [A1] plus A2 stays [A1].
                    val newSoccer =
                        (oldSoccer + value.section)
                            .distinctBy { it.provider }   // keep the first section of each provider

                    // Returns a new map so the state flow sees a changed value.
                    map + (MainViewModel.SectionMode.SOCCER to newSoccer)
                }
            }

            is ProviderEvent.Full -> {
                viewModel.updateSections(listOf(value.result))
            }
        }
    }
}
