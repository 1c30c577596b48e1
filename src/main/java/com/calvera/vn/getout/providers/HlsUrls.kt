/*
 * Jackson model pairing an optional integer status with an optional URL; unknown keys are skipped
 * when reading.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class HlsUrls (
    @JsonProperty("status") var status : Int?    = null,
    @JsonProperty("url")    var url    : String? = null,
)
