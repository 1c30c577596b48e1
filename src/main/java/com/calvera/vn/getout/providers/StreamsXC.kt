/*
 * Holds one JSON stream entry with a numeric id, a name and a sourceUrl.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor.
 */
data class StreamsXC(
    @JsonProperty("id")
    var id: Int? = null,

    @JsonProperty("name")
    var name: String? = null,

    @JsonProperty("sourceUrl")
    var sourceUrl: String? = null,
)
