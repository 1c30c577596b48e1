/*
 * Jackson binds one entry's key, display name and four stream URLs onto these fields, and a key
 * missing from the JSON leaves its field null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class BlvGioVang(
    @JsonProperty("blv_key")
    var blvKey: String? = null,
    @JsonProperty("blv_name")
    var blvName: String? = null,
    @JsonProperty("link_stream_hd")
    var linkStreamHd: String? = null,
    @JsonProperty("link_stream_sd")
    var linkStreamSd: String? = null,
    @JsonProperty("pc_stream_url")
    var pc_stream_url: String? = null,
    @JsonProperty("mobile_stream_url")
    var mobile_stream_url: String? = null
)
