/*
 * Holds one match record read from JSON by Jackson, with camelCase keys, a numeric id and a
 * Boolean live flag.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The annotations target the backing fields, so Jackson writes values straight into them. A
 * missing or null isLive stays null rather than becoming false, so callers must handle null apart
 * from false.
 */
data class MatchBuGio(
    @field:JsonProperty("id") var id: Int? = null,
    @field:JsonProperty("type") var type: String? = null,
    @field:JsonProperty("referenceId") var referenceId: String? = null,
    @field:JsonProperty("slug") var slug: String? = null,
    @field:JsonProperty("title") var title: String? = null,
    @field:JsonProperty("tournamentName") var tournamentName: String? = null,
    @field:JsonProperty("homeClubName") var homeClubName: String? = null,
    @field:JsonProperty("homeClubLogoUrl") var homeClubLogoUrl: String? = null,
    @field:JsonProperty("awayClubName") var awayClubName: String? = null,
    @field:JsonProperty("awayClubLogoUrl") var awayClubLogoUrl: String? = null,
    @field:JsonProperty("startTime") var startTime: String? = null,
    @field:JsonProperty("isLive") var isLive: Boolean? = null,
)
