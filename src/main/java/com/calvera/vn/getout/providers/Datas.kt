/*
 * Maps a match summary from JSON through Jackson, binding team names, logos, scores, timing,
 * league name, commentator text and a list of live score references. Match time, half start time
 * and status arrive as plain numbers and are stored without conversion.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing deserialization; every property has a default,
 * so missing keys leave null values and liveScoreRefs as an empty list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Datas(
    @JsonProperty("awayName") var awayName : String?                    = null,
    @JsonProperty("homeName"  ) var homeName   : String?                    = null,
    @JsonProperty("homeLogo"  ) var homeLogo   : String?                    = null,
    @JsonProperty("awayLogo"  ) var awayLogo   : String?                    = null,
    @JsonProperty("awayScore" ) var awayScore  : Int?                       = null,
    @JsonProperty("homeScore" ) var homeScore  : Int?                       = null,
    @JsonProperty("matchId"   ) var matchId    : String?                    = null,
    @JsonProperty("matchTime" ) var matchTime  : Long?                      = null,
    @JsonProperty("status"    ) var status     : Int?                       = null,
    @JsonProperty("halfStartTime" ) var halfStartTime     : Int?                       = null,
    @JsonProperty("leagueName") var leagueName : String?                    = null,
    @JsonProperty("commentator") var commentator : String?                    = null,
    @JsonProperty("liveScoreRefs" ) var liveScoreRefs : ArrayList<LiveScoreRefs> = arrayListOf()

)
