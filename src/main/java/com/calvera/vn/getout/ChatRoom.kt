/*
 * Holds the ad and block string lists read from JSON, each empty by default.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatRoom(
    @JsonProperty("ad") var ad: ArrayList<String> = arrayListOf(),
    @JsonProperty("block") var block: ArrayList<String> = arrayListOf()
)
