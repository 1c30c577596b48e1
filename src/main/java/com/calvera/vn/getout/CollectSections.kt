/*
 * Combines the premium flag, view-model sections and pending channel; each emission first plays a
 * matching pending channel, then locks premium sections for non-premium users and submits them to
 * the adapter of the device type (TV or phone).
 */
package com.calvera.vn.getout

import kotlinx.coroutines.flow.combine

suspend fun collectSections(activity: MainActivity) {
    // Sections from vm + premium flag => set locked flag
    combine(SettingsRepository.premium, activity.vm.sections, activity.vm.pendingChannel) { p, s, ch -> Triple(p, s, ch) }
        .collect { (isPremium, sections, pendingChannel) ->
            // 1) nếu có pending channel thì play luôn
            if (pendingChannel != null) {
                // The first live item in section order wins, matched by exact URL or
                // case-insensitive title substring, e.g. pending "vtv" matches title "VTV1 HD".
                val toPlay = sections.asSequence()
                    .flatMap { it.live.asSequence() }
                    .firstOrNull { it.url == pendingChannel || it.title.contains(pendingChannel, ignoreCase = true) }

                // chưa tìm thấy kênh: giữ pending, the sections are still shown below
                if (toPlay != null) {
                    activity.playStream(toPlay)
                    // Cleared only after playing, so later emissions do not play it again.
                    activity.vm.setPendingChannel(null)
                }
            }

            // 2) cập nhật locked cho section premium
            val newSections = sections.map { if (it.premium) it.copy(locked = !isPremium) else it }

            if (SettingsRepository.isTV()) activity.tvAdapter.submitSections(newSections)
            else activity.liveAdapter.submitSections(newSections)
        }
}
