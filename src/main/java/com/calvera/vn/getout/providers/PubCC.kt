/*
 * Jackson-mapped wrapper whose data key holds a ChatMessagesCC, null by default.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class PubCC(
    @JsonProperty("data")
    var data: ChatMessagesCC? = null
)
