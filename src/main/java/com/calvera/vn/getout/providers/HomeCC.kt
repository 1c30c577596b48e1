package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * name and logo stay null when their keys are missing.
 */
data class HomeCC (
    @JsonProperty("name") var name : String? = null,
    @JsonProperty("logo") var logo : String? = null
)
