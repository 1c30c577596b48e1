/*
 * Jackson-mapped subtitle entry with an optional uri and title.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class SubtitlesEpg(
    @JsonProperty("uri") var uri : String? = null,
    @JsonProperty("title") var title : String? = null,
)
