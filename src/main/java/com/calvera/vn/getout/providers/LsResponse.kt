/*
 * Jackson-mapped wrapper whose single "value" field defaults to a new Value.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LsResponse(
    @JsonProperty("value") var value: Value? = Value()
)
