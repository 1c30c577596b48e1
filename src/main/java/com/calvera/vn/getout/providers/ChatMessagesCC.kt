/*
 * Holds one chat message that Jackson reads, with its author nested as a ChatUserCC.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property defaults to null, so keys missing from the JSON stay null, and timestamp is
 * numeric here.
 */
data class ChatMessagesCC(
    @JsonProperty("id"                  ) var id                  : String? = null,
    @JsonProperty("centrifugoMessageId" ) var centrifugoMessageId : String? = null,
    @JsonProperty("text"                ) var text                : String? = null,
    @JsonProperty("timestamp"           ) var timestamp           : Long?   = null,
    @JsonProperty("user"                ) var user                : ChatUserCC? = null
)
