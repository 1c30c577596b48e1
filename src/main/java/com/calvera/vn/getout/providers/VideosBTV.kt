/*
 * Jackson binding of a key and url pair; both stay null if absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class VideosBTV(
    @JsonProperty("key") var key: String? = null,
    @JsonProperty("url") var url: String? = null
)
