/*
 * Jackson-bound match record: each property reads the JSON key of the same name, and every field
 * is nullable, mutable and null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Since every parameter has a default, Kotlin also emits a no-argument constructor that Jackson
 * can use.
 */
data class MatchBTV(
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("roomId") var roomId: String? = null,
    @JsonProperty("matchName") var matchName: String? = null,
    @JsonProperty("homeTeamLogo") var homeTeamLogo: String? = null,
    @JsonProperty("homeTeamName") var homeTeamName: String? = null,
    @JsonProperty("awayTeamLogo") var awayTeamLogo: String? = null,
    @JsonProperty("awayTeamName") var awayTeamName: String? = null,
    @JsonProperty("matchTimeUnix") var matchTimeUnix: Long? = null,
    @JsonProperty("hasVideo") var hasVideo: Boolean? = null
)
