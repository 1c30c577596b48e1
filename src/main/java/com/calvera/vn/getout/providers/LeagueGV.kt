/*
 * Binds only the league "title" key, left null when the JSON omits it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LeagueGV(
    @field:JsonProperty("title") var title: String? = null
)
