/*
 * Describes one live match as Jackson reads it: both sides' ids, names and flags, the league's
 * name, short name and id, the match time in two string forms, and a list of UsersLive entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property defaults to null, so absent keys stay null; id is an Int while the team and
 * league ids are strings.
 */
data class DataLive (
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("homeId") var homeId: String? = null,
    @JsonProperty("awayId") var awayId: String? = null,
    @JsonProperty("home") var home: String? = null,
    @JsonProperty("away") var away: String? = null,
    @JsonProperty("homeFlag") var homeFlag: String? = null,
    @JsonProperty("awayFlag") var awayFlag: String? = null,
    @JsonProperty("league") var league: String? = null,
    @JsonProperty("leagueShortName") var leagueShortName: String? = null,
    @JsonProperty("leagueId") var leagueId: String? = null,
    @JsonProperty("matchTime") var matchTime: String? = null,
    @JsonProperty("matchTimeStr") var matchTimeStr: String? = null,
    @JsonProperty("users") var users: ArrayList<UsersLive>? = null
)
