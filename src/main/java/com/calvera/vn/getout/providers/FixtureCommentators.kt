/*
 * Wraps an optional CommentatorXC bound from the JSON key commentator.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class FixtureCommentators(
    @JsonProperty("commentator")
    var commentator: CommentatorXC? = null
)
