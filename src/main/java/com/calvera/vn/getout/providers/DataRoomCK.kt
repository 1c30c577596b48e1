/*
 * Wraps chat messages under the JSON key data, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataRoomCK(
    @JsonProperty("data") var data: ArrayList<ChatMessagesCK>? = null
)
