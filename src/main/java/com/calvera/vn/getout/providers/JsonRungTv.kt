/*
 * Maps one match record and ignores unknown keys. Every field is nullable and stays null when its
 * key is missing from the JSON.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class JsonRungTv(
    @field:JsonProperty("_id") var id: String? = null,
    @field:JsonProperty("nameNoUtf8") var nameNoUtf8: String? = null,
    @field:JsonProperty("time") var time: Long? = null,
    @field:JsonProperty("title") var title: String? = null,
    @field:JsonProperty("blv") var blv: String? = null,
    @field:JsonProperty("blvBongLive") var blvBongLive: String? = null,
    @field:JsonProperty("hlsUrls") var hlsUrls: ArrayList<HlsUrls>? = null,
    @field:JsonProperty("teamA") var teamA: RungTvTeamA? = null,
    @field:JsonProperty("teamB") var teamB: RungTvTeamB? = null,
    @field:JsonProperty("league") var league: RungTvLeague? = null,
    @field:JsonProperty("hlsUrlsBongLive") var hlsLive: ArrayList<HlsUrls>? = null
)
