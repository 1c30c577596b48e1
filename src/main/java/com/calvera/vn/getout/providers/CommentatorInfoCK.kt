/*
 * Maps a commentator's snake_case JSON keys onto camelCase nullable properties for Jackson.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CommentatorInfoCK(
    @JsonProperty("full_name") var fullName: String? = null,
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("livestream_id") var livestreamId: String? = null
)
