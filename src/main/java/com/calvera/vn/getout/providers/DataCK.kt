/*
 * Holds one match entry read from JSON by Jackson, bundling its competition, home and away team
 * objects, a list of commentators, a live flag and display fields.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null; the annotations map the snake_case keys.
 */
data class DataCK (
	@JsonProperty("id")
	var id: String? = null,
	@JsonProperty("match_id")
	var matchId: String? = null,
	@JsonProperty("competition")
	var competition: CompetitionCK? = null,
	@JsonProperty("status_id")
	var statusId: Int? = null,
	@JsonProperty("match_time")
	var matchTime: Long? = null,
	@JsonProperty("home_info")
	var homeInfo: HomeInfoCK? = null,
	@JsonProperty("away_info")
	var awayInfo: AwayInfoCK? = null,
	@JsonProperty("commentator_info")
	var commentatorInfo: ArrayList<CommentatorInfoCK>? = null,
	@JsonProperty("is_live")
	var isLive: Boolean? = null,
	@JsonProperty("title")
	var title: String? = null,
	@JsonProperty("thumbnail")
	var thumbnail: String? = null,
	@JsonProperty("slug")
	var slug: String? = null
)
