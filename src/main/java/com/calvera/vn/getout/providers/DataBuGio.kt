/*
 * Maps one JSON item with its ids, slug, titles, nested home, away and commentator objects, raw
 * startTime text and a live flag.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field defaults to null, which gives Jackson a no-argument constructor; unknown keys follow
 * the mapper's own settings.
 */
data class DataBuGio(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("type") var type: String? = null,
    @JsonProperty("referenceId") var referenceId: String? = null,
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("tournamentName") var tournamentName: String? = null,
    @JsonProperty("homeClub") var homeClub: HomeClubBuGio? = null,
    @JsonProperty("awayClub") var awayClub: AwayClubBuGio? = null,
    @JsonProperty("startTime") var startTime: String? = null,
    @JsonProperty("commentator") var commentator: CommentatorBuGio? = null,
    @JsonProperty("isLive") var isLive: Boolean? = null
)
