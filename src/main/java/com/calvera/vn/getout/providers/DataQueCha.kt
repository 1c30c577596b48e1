/*
 * Wraps the list of MatchQueCha entries found under the top-level JSON key json.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DataQueCha(
    @JsonProperty("json") var json: ArrayList<MatchQueCha>? = null
)
