/*
 * Author details nested in ChatMessagesCC, with each field left null when its JSON key is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatUserCC(
    @JsonProperty("username" ) var username : String? = null,
    @JsonProperty("name"     ) var name     : String? = null,
    @JsonProperty("avatar"   ) var avatar   : String? = null
)
