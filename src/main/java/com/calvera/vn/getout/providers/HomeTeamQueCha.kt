/*
 * Jackson data holder for one team record read from JSON, with every field nullable and defaulted
 * to null, so any absent key simply stays null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and createdAt and updatedAt
 * stay raw strings with no date parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HomeTeamQueCha(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("sportId") var sportId: Int? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("shortName") var shortName: String? = null,
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("logoUrl") var logoUrl: String? = null,
    @JsonProperty("isActive") var isActive: Boolean? = null,
    @JsonProperty("externalId") var externalId: String? = null,
    @JsonProperty("createdAt") var createdAt: String? = null,
    @JsonProperty("updatedAt") var updatedAt: String? = null
)
