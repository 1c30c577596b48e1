/*
 * Wraps the stream object of a JSON payload, and Jackson skips any other keys it finds.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class DataSoc(
    @JsonProperty("stream") var stream: StreamSoc? = null,
)
