/*
 * Applies one combined snapshot of settings and provider list to the main screen. It dims the
 * overlay and hides the player backdrop in dark theme, and passes the setting flags and the
 * selected-provider count to the adapter for the device type. It then refreshes the provider list.
 */
package com.calvera.vn.getout

import android.view.View
import android.widget.ImageView

fun applySettingsAndProviders(
    activity: MainActivity,
    pair: Pair<SettingsRepository.SettingsState, List<ProviderUiModel>>
) {
    val (settings, providers) = pair
    val selectedCount = providers.count { it.isSelected }

    // animate() cancels any running fade, so the new fade starts from the current alpha.
    activity.darkOverlay.animate()
        .alpha(if (settings.darkTheme) 0.6f else 0f)
        .setDuration(200)
        .start()

    activity.findViewById<ImageView>(R.id.bg_player).visibility = if (settings.darkTheme) View.GONE else View.VISIBLE

    if (SettingsRepository.isTV()) {
        activity.tvAdapter.updateSettingMode(
            settings.noticeUpdate,
            settings.darkTheme,
            settings.channelMode,
            selectedCount
        )
    } else {
        activity.liveAdapter.updateSettingMode(
            settings.noticeUpdate,
            settings.darkTheme,
            settings.channelMode,
            selectedCount
        )
    }

    activity.providerAdapter?.submitList(providers)
}
