/*
 * Name and logo read from JSON; unlisted keys fail under Jackson's default settings.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class AwayCC(
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("logo") var logo: String? = null
)
