/*
 * Carries two nullable strings, url and link, bound to the JSON keys of the same names.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class InitVideoOnPlus(
    @JsonProperty("url") var url: String? = null,
    @JsonProperty("link") var link: String? = null,
    )
