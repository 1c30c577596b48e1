/*
 * Maps a flow of string sets to UI model lists lazily. Collecting this flow collects the source
 * through a MainViewModelMapCollector that wraps the caller's collector.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MainViewModelMapFlow(
    private val source: Flow<Set<String>>,
    private val model: MainViewModel
) : Flow<List<ProviderUiModel>> {

    override suspend fun collect(collector: FlowCollector<List<ProviderUiModel>>) {
        source.collect(MainViewModelMapCollector(collector, model))
    }
}
