/*
 * Describes one HTTP fetch as Jackson reads it from JSON: target url, headers, nested HTTP
 * settings, a JSON path string, a retry cap and a provider name.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property defaults to null, so a missing JSON key leaves its field null.
 */
data class DataFlowApi (
    @JsonProperty("headers")
    var headers: Map<String,String>?  = null,
    @JsonProperty("httpConfig")
    var httpConfig: HttpConfigFlowApi?  = null,
    @JsonProperty("jsonPath")
    var jsonPath: String?  = null,
    @JsonProperty("maxRetry")
    var maxRetry: Int?  = null,
    @JsonProperty("provider")
    var provider: String?  = null,
    @JsonProperty("url")
    var url: String?  = null
)
