/*
 * Wraps a single DataMatchCK object read from the data key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonMatchCK(
    @field:JsonProperty("data") var data: DataMatchCK? = null
)
