/*
 * Holds one match record read from JSON by Jackson. Each property is bound to a snake_case key
 * such as "_id" or "league_title" through its field annotation, and every value is nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Jackson can
 * call before filling the annotated fields. Keys absent from the JSON stay null, and status stays
 * an Int while startingAt is kept as raw text.
 */
data class MatchBiaOm(
    @field:JsonProperty("_id") var id: String? = null,

    @field:JsonProperty("league_title") var leagueTitle: String? = null,

    @field:JsonProperty("localteam_logo") var localteamLogo: String? = null,
    @field:JsonProperty("localteam_logo_ts") var localteamLogoTs: String? = null,
    @field:JsonProperty("localteam_title") var localteamTitle: String? = null,

    @field:JsonProperty("visitorteam_logo") var visitorteamLogo: String? = null,
    @field:JsonProperty("visitorteam_logo_ts") var visitorteamLogoTs: String? = null,
    @field:JsonProperty("visitorteam_title") var visitorteamTitle: String? = null,

    @field:JsonProperty("m3u8") var m3u8: String? = null,

    @field:JsonProperty("season_id") var seasonId: String? = null,
    @field:JsonProperty("starting_at") var startingAt: String? = null,

    @field:JsonProperty("status") var status: Int? = null

)
