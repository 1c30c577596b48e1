/*
 * Wraps data as SocData. If the key is absent, a fresh SocData is kept, and unknown keys are
 * ignored.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class JsonMatchSoc(
    @field:JsonProperty("data") var data: SocData? = SocData()
)
