/*
 * Holds one commentator record that Jackson fills from JSON, with separate stream source strings
 * for the Sd, Hd and Fhd qualities and a list of MatchBuGio entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Every field defaults to null, so an absent JSON key stays null, and the key "matchs" fills the
 * match property.
 */
data class CommentatorBuGio (
    @JsonProperty("id")
    var id: Int? = null,

    @JsonProperty("username")
    var username: String? = null,

    @JsonProperty("nickname")
    var nickname: String? = null,

    @JsonProperty("streamSourceSd")
    var streamSourceSd: String? = null,

    @JsonProperty("streamSourceHd")
    var streamSourceHd: String? = null,

    @JsonProperty("streamSourceFhd")
    var streamSourceFhd: String? = null,

    @JsonProperty("status")
    var status: String? = null,

    @JsonProperty("matchs")
    var match: ArrayList<MatchBuGio>? = null,
)
