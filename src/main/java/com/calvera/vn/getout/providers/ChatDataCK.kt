/*
 * Jackson wrapper for a chat history response; getOldMessage reads data.data from it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatDataCK(
    @JsonProperty("data") var data: DataRoomCK? = null,
)
