/*
 * Pairs the latest settings with the view model's provider state and applies each pair to the
 * screen, starting once both have emitted.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

suspend fun CoroutineScope.collectSettingsAndUi(activity: MainActivity) {
    combine(
        SettingsRepository.settingsFlow,
        activity.vm.uiState
    ) { settings, providers -> settings to providers }
        .collectLatest { pair ->
            applySettingsAndProviders(activity, pair)
        }
}
