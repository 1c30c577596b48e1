/*
 * Jackson model holding a team's slug, display name and logo URL, all nullable and defaulting to
 * null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class AwayTeamXC (
    @JsonProperty("slug") var slug : String? = null,
    @JsonProperty("name") var name : String? = null,
    @JsonProperty("logoUrl") var logoUrl : String? = null
)
