package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Maps JSON "_id" to Id. Unrecognised keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RungTvLeague(
    @JsonProperty("_id") var Id: String? = null,
    @JsonProperty("name") var name: String? = null

)
