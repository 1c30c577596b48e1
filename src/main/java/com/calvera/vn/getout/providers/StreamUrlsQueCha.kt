/*
 * Jackson binds a JSON object's label and url values into this mutable holder.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unmapped JSON keys are skipped instead of failing the binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)

data class StreamUrlsQueCha(
    @JsonProperty("label")
    var label: String? = null,

    @JsonProperty("url")
    var url: String? = null,
)
