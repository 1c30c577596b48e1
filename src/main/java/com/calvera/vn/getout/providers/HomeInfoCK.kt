package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Missing "name" or "logo" keys leave the field null.
 */
data class HomeInfoCK (
    @JsonProperty("name") var name : String? = null,
    @JsonProperty("logo") var logo : String? = null
)
