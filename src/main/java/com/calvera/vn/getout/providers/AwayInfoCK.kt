/*
 * Name and logo read from JSON, both null when their keys are absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class AwayInfoCK(
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("logo") var logo: String? = null
)
