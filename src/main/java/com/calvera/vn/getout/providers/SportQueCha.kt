/*
 * Jackson model that maps each key of one JSON object to a nullable field of the same name.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Fields default to null, so absent keys stay null; unknown keys are skipped rather than failing
 * the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SportQueCha(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("apiType") var apiType: String? = null,
    @JsonProperty("iconUrl") var iconUrl: String? = null,
    @JsonProperty("matchCardBgUrl") var matchCardBgUrl: String? = null,
    @JsonProperty("liveCardBgUrl") var liveCardBgUrl: String? = null,
    @JsonProperty("isActive") var isActive: Boolean? = null,
    @JsonProperty("createdAt") var createdAt: String? = null,
    @JsonProperty("updatedAt") var updatedAt: String? = null

)
