/*
 * Jackson binding of an Int command with an optional ChatBTV payload.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class WsResponseBTV(
    @JsonProperty("command") var command: Int? = null,
    @JsonProperty("data") var data: ChatBTV? = null
)
