/*
 * Jackson-mapped outer layer: push holds a PushChatCC, which leads through pub down to data.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class RealTimeChatCC(
    @JsonProperty("push")
    var push: PushChatCC? = null
)
