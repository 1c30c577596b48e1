/*
 * Jackson model for one stream entry: a type, a source and three SD/HD pairs of URL strings, each
 * optional and null when the key is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are ignored, so extra fields in a response do not fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GaVangStream (
    @JsonProperty("type") var type: String? = null,
    @JsonProperty("source") var source: String? = null,
    @JsonProperty("sd_1") var sd1: String? = null,
    @JsonProperty("hd_1") var hd1: String? = null,
    @JsonProperty("sd_2") var sd2: String? = null,
    @JsonProperty("hd_2") var hd2: String? = null,
    @JsonProperty("sd_3") var sd3: String? = null,
    @JsonProperty("hd_3") var hd3: String? = null
)
