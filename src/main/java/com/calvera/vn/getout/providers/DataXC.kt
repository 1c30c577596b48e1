/*
 * Holds one fixture record that Jackson deserializes, with each property bound to the JSON key
 * named in its @JsonProperty annotation. Nested objects map into the sport, league and team types,
 * and the commentator entries map into a list.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property has a default, so Kotlin emits a no-argument constructor that Jackson can use;
 * keys absent from the JSON leave their fields null, or leave the commentator list empty.
 */
data class DataXC(
    @JsonProperty("id"              ) var id               : Int?                        = null,
    @JsonProperty("referenceId"     ) var referenceId      : String?                     = null,
    @JsonProperty("slug"            ) var slug             : String?                     = null,
    @JsonProperty("title"           ) var title            : String?                     = null,
    @JsonProperty("startTime"       ) var startTime        : String?                     = null,
    @JsonProperty("isLive"          ) var isLive           : Boolean?                    = null,
    @JsonProperty("sport"           ) var sport            : SportXC?                     = null,
    @JsonProperty("league"          ) var league           : LeagueXC?                    = null,
    @JsonProperty("homeTeam"        ) var homeTeam         : HomeTeamXC?                  = null,
    @JsonProperty("awayTeam"        ) var awayTeam         : AwayTeamXC?                  = null,
    @JsonProperty("status"          ) var status           : String?                     = null,
    @JsonProperty("fixtureCommentators") var fixtureCommentators : ArrayList<FixtureCommentators> = arrayListOf(),

)
