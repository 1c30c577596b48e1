/*
 * Jackson maps the JSON label, url and _id values onto nullable properties, with _id stored as id.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class StreamsCC(
    @JsonProperty("label")
    var label: String? = null,

    @JsonProperty("url")
    var url: String? = null,

    @JsonProperty("_id")
    var id: String? = null,
)
