/*
 * Maps the snake_case JSON keys onto camelCase fields. is_active is read as a string, not a
 * boolean.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class OBSStreamKeyS8(
    @JsonProperty("stream_key") var streamKey: String? = null,
    @JsonProperty("is_active") var isActive: String? = null,
    @JsonProperty("commentator") var commentator: CommentatorS8? = null
)
