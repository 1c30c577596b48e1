/*
 * Jackson wrapper holding a DataSoc under "data"; unknown JSON keys are ignored rather than
 * rejected.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class JsonStreamSoc(
    @JsonProperty("data") var data: DataSoc = DataSoc()
)
