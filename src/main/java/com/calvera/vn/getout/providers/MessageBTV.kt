/*
 * Holds one message bound from JSON by Jackson: its id, text and sender details, with sendTime
 * kept as a raw number and any absent key left null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class MessageBTV (
        @JsonProperty("messageId")
        var messageId: String? = null,
        @JsonProperty("content")
        var content: String? = null,
        @JsonProperty("sendTime")
        var sendTime: Long? = null,
        @JsonProperty("fromNickname")
        var fromNickname: String? = null,
        @JsonProperty("fromAvatar")
        var fromAvatar: String? = null
)
