package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Same shape as RungTvTeamB: "_id" maps to id, and unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RungTvTeamA(
    @JsonProperty("_id"    ) var id   : String? = null,
    @JsonProperty("name"   ) var name   : String? = null,
    @JsonProperty("picture") var picture: String? = null

)
