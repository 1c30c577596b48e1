/*
 * Holds one match entry read from JSON by Jackson: teams, logos, scores, live flags, stream key
 * and description fields, each mapped from a snake_case key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped rather than failing the read, and every field is nullable with a null
 * default, so a missing key simply leaves that property null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DataPage(
    @JsonProperty("team_2") var team2: String? = null,
    @JsonProperty("start_date") var startDate: String? = null,
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("team_1_logo") var team1Logo: String? = null,
    @JsonProperty("team_2_logo") var team2Logo: String? = null,
    @JsonProperty("is_live") var isLive: Boolean? = null,
    @JsonProperty("team_1_score") var team1Score: Int? = null,
    @JsonProperty("team_2_score") var team2Score: Int? = null,
    @JsonProperty("stream_key") var streamKey: String? = null,
    @JsonProperty("team_1") var team1: String? = null,
    @JsonProperty("league") var league: String? = null,
    @JsonProperty("source_live") var sourceLive: String? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("desc") var desc: String? = null,
    @JsonProperty("blv") var blv: String? = null,
    @JsonProperty("live_integrated") var liveIntegrated: Boolean? = null,
)
