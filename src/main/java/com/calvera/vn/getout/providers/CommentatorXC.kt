/*
 * Holds a commentator record read by Jackson, including its chat channel key and stream list.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

/**
 * Unlike the nullable fields, streams starts as an empty list, so callers can iterate it without a
 * null check.
 */
data class CommentatorXC(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("username") var username: String? = null,
    @JsonProperty("nickname") var nickname: String? = null,
    @JsonProperty("chatChannelKeyId") var chatChannelKeyId: String? = null,
    @JsonProperty("streams") var streams: ArrayList<StreamsXC> = arrayListOf()
)
