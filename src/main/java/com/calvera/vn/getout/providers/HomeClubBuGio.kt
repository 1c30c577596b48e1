package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * name and logoUrl stay null when absent from the JSON.
 */
data class HomeClubBuGio (
    @JsonProperty("name")    var name    : String? = null,
    @JsonProperty("logoUrl") var logoUrl : String? = null
)
