/*
 * Maps only a competition's name JSON field, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CompetitionS8(
    @JsonProperty("name")
    var name: String? = null
)
