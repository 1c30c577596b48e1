/*
 * Holds a name string and keeps avatar as a raw JsonNode, accepting any JSON shape.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.JsonNode

data class RightClubS8(
    @JsonProperty("name"   ) var name   : String? = null,
    @JsonProperty("avatar" ) var avatar : JsonNode? = null

)
