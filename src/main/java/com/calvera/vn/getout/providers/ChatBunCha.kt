/*
 * Jackson-mapped wrapper whose "data" comment list starts empty.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatBunCha (
    @JsonProperty("data") var data: ArrayList<ChatCommentBC> = arrayListOf()
)
