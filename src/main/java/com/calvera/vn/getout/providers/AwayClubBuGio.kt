/*
 * Name and logo URL read from JSON; unlisted keys fail under Jackson's default settings.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class AwayClubBuGio (
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("logoUrl") var logoUrl: String? = null
)
