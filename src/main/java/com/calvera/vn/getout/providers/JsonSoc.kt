/*
 * Jackson wrapper whose "data" key holds a single DataMatch, or null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonSoc(
    @JsonProperty("data") var data: DataMatch? = null,
)
