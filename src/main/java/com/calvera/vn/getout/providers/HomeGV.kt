/*
 * Jackson-bound name and logo, both nullable and null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class HomeGV(
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("logo")
    var logo: String? = null
)
