/*
 * Maps a banner's refer and title JSON strings, both null when missing.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra keys in banner JSON are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DataBanner(
    @JsonProperty("refer")
    var refer: String? = null,

    @JsonProperty("title")
    var title: String? = null
)
