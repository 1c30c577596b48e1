/*
 * Collects non-null plugin update reports and clears SettingsRepository.pluginReport for every
 * one, showing the update dialog only when the report has an update.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.filterNotNull

private suspend fun collectPluginUpdates(activity: MainActivity) {
    SettingsRepository.pluginUpdateReport
        .filterNotNull()
        .collect { report ->
            if (report.hasUpdate) {
                // Cleared before the dialog is shown, just as in the no-update branch.
                SettingsRepository.pluginReport = null
                showPluginUpdateDialog(activity, report)
            } else {
                SettingsRepository.pluginReport = null
            }
        }
}
