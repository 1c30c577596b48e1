package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Maps JSON "_id" to id. Unrecognised keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RungTvLeague(
    @JsonProperty("_id") var id: String? = null,
    @JsonProperty("name") var name: String? = null

)
