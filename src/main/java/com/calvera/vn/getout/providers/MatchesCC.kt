/*
 * Holds one match record that Jackson reads from JSON, with each property bound to the JSON key
 * named in its annotation.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, so a key missing from the input leaves that
 * property null; matchTime and status are kept as raw strings.
 */
data class MatchesCC (
        @JsonProperty("_id")
        var id: String? = null,
        @JsonProperty("externalId")
        var externalId: String? = null,
        @JsonProperty("blvs")
        var blvs : ArrayList<BlvCC>? = null,
        @JsonProperty("blvs_bonglau")
        var blvs_bonglau : ArrayList<BlvCC>? = null,
        @JsonProperty("isHot")
        var isHot: Boolean? = null,
        @JsonProperty("league")
        var league: LeagueCC? = null,
        @JsonProperty("matchTime")
        var matchTime: String? = null,
        @JsonProperty("status")
        var status: String? = null,
        @JsonProperty("teams")
        var teams: TeamsCC? = null
)
