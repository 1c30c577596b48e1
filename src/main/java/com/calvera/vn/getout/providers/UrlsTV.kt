/*
 * Holds one URL entry bound by Jackson, with request headers, a JSON path string and a nested
 * HttpConfigTV.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Without ignoreUnknown, unlisted keys fail the read under Jackson's defaults.
 */
data class UrlsTV(

    @JsonProperty("url")
    var url: String? = null,

    @JsonProperty("provider")
    var provider: String? = null,

    @JsonProperty("startWith")
    var startWith: String? = null,

    @JsonProperty("endWith")
    var endWith: String? = null,

    @JsonProperty("headers")
    var headers: Map<String, String>? = null,

    @JsonProperty("jsonPath")
    var jsonPath: String? = null,

    @JsonProperty("httpConfig")
    var httpConfig: HttpConfigTV? = null,

)
