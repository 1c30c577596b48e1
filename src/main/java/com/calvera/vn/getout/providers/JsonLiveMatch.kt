/*
 * Wraps a single DataLive object read from the data key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonLiveMatch(
    @field:JsonProperty("data") var data: DataLive? = null
)
