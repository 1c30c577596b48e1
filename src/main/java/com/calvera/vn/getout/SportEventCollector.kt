/*
 * Routes each provider event to the view model: a Soccer event's section goes to updateMap under
 * SOCCER, and a Full event's result goes to updateSections, each wrapped in a one-element list.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.FlowCollector

internal class SportEventCollector(
    private val viewModel: MainViewModel
) : FlowCollector<ProviderEvent> {

    override suspend fun emit(value: ProviderEvent) {
        when (value) {
            is ProviderEvent.Soccer -> viewModel.updateMap(
                MainViewModel.SectionMode.SOCCER,
                listOf(value.section)
            )
            is ProviderEvent.Full -> viewModel.updateSections(listOf(value.result))
        }
    }
}
