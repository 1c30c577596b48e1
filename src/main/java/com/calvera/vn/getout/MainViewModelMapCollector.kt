/*
 * Turns each emitted value into provider UI models through MainViewModel.buildUi and passes the
 * list downstream.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.FlowCollector

class MainViewModelMapCollector<T>(
    private val downstream: FlowCollector<List<ProviderUiModel>>,
    private val model: MainViewModel
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        @Suppress("UNCHECKED_CAST")
        val set = value as Set<String>
        val models = model.buildUi(set)
        downstream.emit(models)
    }
}
