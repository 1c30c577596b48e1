package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Either codec may be absent; a missing key stays null.
 */
data class PlayLinksEpg(
    @field:JsonProperty("h264")
    var h264: H264? = null,  // Optional
    @field:JsonProperty("h265")
    var h265: H265? = null, // Optional
)

/**
 * The codec entries of play_links. Nothing reads their contents, so they hold no fields and the
 * mapper skips the keys inside.
 */
class H264

class H265
