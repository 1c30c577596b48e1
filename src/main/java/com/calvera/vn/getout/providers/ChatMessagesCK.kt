/*
 * Jackson model of a chat message with a SenderCK sender and a timestamp kept as raw String.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatMessagesCK(
    @JsonProperty("id") var id : String? = null,
    @JsonProperty("sender") var sender : SenderCK? = null,
    @JsonProperty("message") var message : String? = null,
    @JsonProperty("timestamp") var timestamp : String? = null
)
