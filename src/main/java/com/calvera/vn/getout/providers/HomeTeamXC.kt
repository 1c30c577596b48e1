/*
 * Minimal team record holding slug, name and logo URL, each left null when the JSON omits it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class HomeTeamXC(
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("logoUrl") var logoUrl: String? = null
)
