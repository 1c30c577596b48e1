/*
 * Team entry: JSON "_id" maps to id, name and picture copy across as strings, and unrecognised
 * keys are ignored rather than failing.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RungTvTeamB(
    @JsonProperty("_id"    ) var id   : String? = null,
    @JsonProperty("name"   ) var name   : String? = null,
    @JsonProperty("picture") var picture: String? = null

)
