/*
 * Holds one match as read from JSON by Jackson: teams, competition, time, status, per-side score
 * lists, video URL and nested anchor entries, all nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * JSON keys without a matching property here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CoLaMatchItem(
    val matchId: String?,
    val sportId: Int?,
    val matchTime: Long?,
    val matchStatus: Int?,
    val homeScore: List<Int>?,
    val awayScore: List<Int>?,
    // team
    val homeTeamName: String?,
    val homeTeamLogo: String?,
    val homeTeamId: String?,
    val awayTeamName: String?,
    val awayTeamLogo: String?,
    val awayTeamId: String?,
    // competition
    val competitionName: String?,
    val competitionLogo: String?,
    val competitionId: String?,
    val videoUrl: String?,
    val anchorAppointmentVoList: List<CoLaAnchorItem>?
)
