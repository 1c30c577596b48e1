/*
 * A single chat comment mapped from JSON; every field is nullable, so absent keys leave null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatCommentBC (
    @JsonProperty("text") var text: String? = null,
    @JsonProperty("updated_at") var updatedAt: Long? = null,
    @JsonProperty("user") var user: ChatUserBC? = null
)
