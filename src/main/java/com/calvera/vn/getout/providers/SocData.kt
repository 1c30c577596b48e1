/*
 * Jackson reads a JSON object's "1" and "2" keys into two MatchSoc lists; a missing key leaves its
 * list empty.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class SocData(
    @JsonProperty("1") var football: ArrayList<MatchSoc> = arrayListOf(),
    @JsonProperty("2") var basketBall: ArrayList<MatchSoc> = arrayListOf()
)
