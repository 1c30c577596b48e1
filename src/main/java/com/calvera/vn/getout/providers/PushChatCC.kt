/*
 * Jackson-mapped wrapper whose pub key holds a PubCC, so push.pub.data reaches the chat messages.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class PushChatCC(
    @JsonProperty("pub")
    var pub: PubCC? = null
)
