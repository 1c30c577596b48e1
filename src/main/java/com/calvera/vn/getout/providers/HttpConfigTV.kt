/*
 * Describes an HTTP request by body, method and header map, the same shape as HttpConfigFlowApi
 * plus a body.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class HttpConfigTV(
    @JsonProperty("body") var body: String? = null,
    @JsonProperty("method") var method: String? = null,
    @JsonProperty("headers") var headers: Map<String, String>? = null
)
