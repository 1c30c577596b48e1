/*
 * Holds six integer ids for the recording, player, picture-in-picture player, overlay, chat and
 * EPG panels.
 */
package com.calvera.vn.getout

data class PanelIds(
    val recId: Int,
    val pipPlayerId: Int,
    val playerId: Int,
    val overlayViewId: Int,
    val chatPanelId: Int,
    val epgPanelId: Int
)
