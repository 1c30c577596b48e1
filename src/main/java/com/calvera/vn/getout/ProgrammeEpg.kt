/*
 * Holds HLS and DASH playback links mapped from JSON; either may be null.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class ProgrammeEpg(
    @JsonProperty("hls_link_play")
    var hlsLinkPlay: String? = null,
    @JsonProperty("dash_link_play")
    var dashLinkPlay: String? = null
)
