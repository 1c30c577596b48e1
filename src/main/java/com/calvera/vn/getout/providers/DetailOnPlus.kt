/*
 * Jackson-mapped payload with an optional props object and build identifier string.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DetailOnPlus(
    @JsonProperty("props")
    var props: PropsOnPlus? = null,
    @JsonProperty("buildId")
    var buildId: String? = null
)
