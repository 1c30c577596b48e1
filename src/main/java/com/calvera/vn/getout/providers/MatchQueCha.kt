/*
 * Holds one match record as Jackson reads it from JSON, each property bound by its annotation to
 * the JSON key of the same name, with nested tournament, home team, away team and commentator
 * objects. Every property is nullable and defaults to null, so a key absent from the payload
 * leaves null, and because all parameters have defaults Kotlin also gives the class a no-argument
 * constructor. Times such as startTime, createdAt and updatedAt stay as raw strings here.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Keys this class does not declare are skipped rather than making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchQueCha (
	@JsonProperty("id") var id : Int? = null,
	@JsonProperty("sportId") var sportId : Int? = null,
	@JsonProperty("tournamentId") var tournamentId : Int? = null,
	@JsonProperty("homeTeamId") var homeTeamId : Int? = null,
	@JsonProperty("awayTeamId") var awayTeamId : Int? = null,
	@JsonProperty("slug") var slug : String? = null,
	@JsonProperty("externalId") var externalId : String? = null,
	@JsonProperty("startTime") var startTime : String? = null,
	@JsonProperty("homeScore") var homeScore : Int? = null,
	@JsonProperty("awayScore") var awayScore : Int? = null,
	@JsonProperty("isLive") var isLive : Boolean? = null,
	@JsonProperty("isHot") var isHot : Boolean? = null,
	@JsonProperty("isPinned") var isPinned : Boolean? = null,
	@JsonProperty("channelId") var channelId : String? = null,
	@JsonProperty("channelKey") var channelKey : String? = null,
	@JsonProperty("createdAt") var createdAt : String? = null,
	@JsonProperty("updatedAt") var updatedAt : String? = null,
	@JsonProperty("createdBy") var createdBy : String? = null,
	@JsonProperty("tournament") var tournament : TournamentQueCha? = null,
	@JsonProperty("homeTeam") var homeTeam : HomeTeamQueCha? = null,
	@JsonProperty("awayTeam") var awayTeam : AwayTeamQueCha? = null,
	@JsonProperty("commentators") var commentators : ArrayList<CommentatorsQueCha>? = null,
    @JsonProperty("computedStatus") var computedStatus : String? = null,

	)
