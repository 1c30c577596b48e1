/*
 * Jackson binds the JSON keys name and logo onto these nullable fields.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class AwayGV(
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("logo")
    var logo: String? = null
)
