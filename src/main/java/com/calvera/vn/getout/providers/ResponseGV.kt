/*
 * Maps one entry of the "response" array, with its nested league and teams objects, onto nullable
 * fields that stay null when their keys are missing.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ResponseGV(
    @field:JsonProperty("type") var type: String? = null,
    @field:JsonProperty("league") var league: LeagueGV? = null,
    @field:JsonProperty("teams") var teams: TeamsGV? = null,
    @field:JsonProperty("id") var id: String? = null,
    @field:JsonProperty("date") var date: String? = null,
    @field:JsonProperty("time") var time: String? = null,
    @field:JsonProperty("day_month") var dayMonth: String? = null,
    @field:JsonProperty("time_start") var timeStart: Long? = null,
    @field:JsonProperty("blv") var blv: ArrayList<String> = arrayListOf(),
    @field:JsonProperty("status") var status: String? = null,
    @field:JsonProperty("fi") var fi: String? = null,
    @field:JsonProperty("is_live") var isLive: Boolean? = null
)
