/*
 * Wraps the JSON "data" object as DataQueCha; any other top-level keys are ignored during
 * deserialization.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ResultQueCha (
    @JsonProperty("data") var data : DataQueCha? = null
)
