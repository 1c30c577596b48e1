/*
 * Holds one match entry read by Jackson, binding each snake_case JSON key to a nullable property
 * whose null default marks a key the payload left out.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Because every parameter has a default, Kotlin also emits a no-argument constructor, so Jackson
 * can build an instance and then fill the var properties.
 */
data class DataS8(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("time") var time: String? = null,
    @JsonProperty("time_type") var timeType: String? = null,
    @JsonProperty("is_active") var isActive: Boolean? = null,
    @JsonProperty("is_hot_match") var isHotMatch: Boolean? = null,
    @JsonProperty("competition") var competition: CompetitionS8? = null,
    @JsonProperty("left_club") var leftClub: LeftClubS8? = null,
    @JsonProperty("right_club") var rightClub: RightClubS8? = null,
    @JsonProperty("OBS_stream_key") var OBSStreamKey: ArrayList<OBSStreamKeyS8>? = null
)
