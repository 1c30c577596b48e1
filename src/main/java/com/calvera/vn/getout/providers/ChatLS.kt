/*
 * Jackson wrapper holding a data array of DataChatLS entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ChatLS(
    @JsonProperty("data") var data: ArrayList<DataChatLS>? = null
)
