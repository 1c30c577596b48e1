/*
 * Jackson model with string matchId and commentator, an integer status and an isOnline flag, each
 * nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LiveScoreRefs(
    @JsonProperty("matchId") var matchId: String? = null,
    @JsonProperty("commentator") var commentator: String? = null,
    @JsonProperty("status") var status: Int? = null,
    @JsonProperty("isOnline") var isOnline: Boolean? = null
)
