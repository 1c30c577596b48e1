/*
 * Holds a request header map and an HTTP method name as read from JSON, both nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class HttpConfigFlowApi(
    @JsonProperty("headers") var headers: Map<String, String>? = null,
    @JsonProperty("method") var method: String? = null
)
