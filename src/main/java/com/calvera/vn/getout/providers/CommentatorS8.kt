/*
 * Carries only a commentator's name read from JSON, null if absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CommentatorS8(
    @JsonProperty("name") var name: String? = null
)
