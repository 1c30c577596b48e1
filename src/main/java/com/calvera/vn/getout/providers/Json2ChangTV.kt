/*
 * Holds the raw "data" JSON tree untyped, so callers walk its nodes themselves.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

data class Json2ChangTV(
    @field:JsonProperty("data") var data: JsonNode? = null
)
