/*
 * Maps a JSON object to just its room number.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Other keys are ignored during reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Anchor(
    @JsonProperty("roomNum") var roomNum: String? = null
)
