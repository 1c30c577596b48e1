/*
 * Jackson wrapper holding the messages array as ChatMessagesCC entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ChatDataCC(
    @JsonProperty("messages") var messages: ArrayList<ChatMessagesCC>? = null,
)
