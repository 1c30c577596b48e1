/*
 * Holds one scheduled match read from JSON by Jackson, with host and guest names and icons, a
 * category, and a list of anchors.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * JSON keys with no matching property are skipped rather than failing the read; matchTime arrives
 * as a number, and status as an integer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchesSoc(
        @JsonProperty("scheduleId")
        var scheduleId: Int? = null,
        @JsonProperty("categoryName")
        var categoryName: String? = null,
        @JsonProperty("subCateName")
        var subCateName: String? = null,
        @JsonProperty("hostName")
        var hostName: String? = null,
        @JsonProperty("hostIcon")
        var hostIcon: String? = null,
        @JsonProperty("guestName")
        var guestName: String? = null,
        @JsonProperty("guestIcon")
        var guestIcon: String? = null,
        @JsonProperty("matchTime")
        var matchTime: Long? = null,
        @JsonProperty("status")
        var status: Int? = null,
        @JsonProperty("anchors")
        var anchors: ArrayList<AnchorsSoc>? = null
)
