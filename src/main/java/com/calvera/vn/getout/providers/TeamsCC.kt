/*
 * Jackson binds the JSON keys "home" and "away" to these nullable fields.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class TeamsCC(
    @field:JsonProperty("home") var home: HomeCC? = null,
    @field:JsonProperty("away") var away: AwayCC? = null
)
