/*
 * Reads only the result object as ResultQueCha and ignores any other top-level keys.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class JsonQueCha(
    @field:JsonProperty("result") var result: ResultQueCha? = null
)
