/*
 * Jackson wrapper holding the messages array as MessageBTV entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ChatBTV(
    @JsonProperty("messages") var messages: ArrayList<MessageBTV>? = null
)
