/*
 * Jackson model that maps nullable "slug" and "name" JSON fields.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LeagueXC(
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("name") var name: String? = null,
)
