/*
 * Maps a competition's name and logo JSON fields, each null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CompetitionCK (
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("logo")
    var logo: String? = null
)
