/*
 * Jackson model that maps a single nullable "name" JSON field.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LeagueCC(
    @JsonProperty("name") var name: String? = null
)
