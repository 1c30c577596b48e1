/*
 * Holds a decoded response with a numeric code, message text and a DataFlowApi payload.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonFlowApi(
    @field:JsonProperty("code") var code: Int? = null,
    @field:JsonProperty("data") var data: DataFlowApi? = null,
    @field:JsonProperty("message") var message: String? = null
)
