/*
 * Jackson-mapped message with an integer command and a MessageBTV payload, both null by default.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class RealtimeBTV(
    @JsonProperty("command")
    var command: Int? = null,
    @JsonProperty("data")
    var data: MessageBTV? = null
)
