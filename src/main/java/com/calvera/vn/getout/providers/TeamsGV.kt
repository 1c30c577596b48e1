/*
 * Pairs the "home" and "away" team objects of one match entry.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class TeamsGV(
    @field:JsonProperty("home") var home: HomeGV? = null,
    @field:JsonProperty("away") var away: AwayGV? = null
)
