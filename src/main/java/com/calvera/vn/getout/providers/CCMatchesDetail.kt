/*
 * Jackson target for a match detail response; listAsync reads commentator streams from data.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CCMatchesDetail(
    @field:JsonProperty("data")
    var data: MatchesCC? = null
)
