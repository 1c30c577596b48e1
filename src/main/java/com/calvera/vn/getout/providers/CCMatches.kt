package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Dữ liệu trận đấu
 */
data class CCMatches(
    @field:JsonProperty("matches")
    var matches: ArrayList<MatchesCC> = arrayListOf()
)
