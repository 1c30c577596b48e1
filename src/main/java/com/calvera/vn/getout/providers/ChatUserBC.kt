/*
 * The comment author's details, with "display_name" bound to the camelCase displayName property.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatUserBC (
    @JsonProperty("display_name") var displayName: String? = null,
    @JsonProperty("avatar") var avatar: String? = null
)
