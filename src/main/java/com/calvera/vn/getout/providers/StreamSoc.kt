/*
 * Jackson model holding four nullable strings: flv, hdFlv, m3u8 and hdM3u8. Absent keys stay null
 * and unknown keys are ignored.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class StreamSoc(
    @JsonProperty("flv") var flv: String? = null,
    @JsonProperty("hdFlv") var hdFlv: String? = null,
    @JsonProperty("m3u8") var m3u8: String? = null,
    @JsonProperty("hdM3u8") var hdM3u8: String? = null,
)
