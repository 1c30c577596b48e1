/*
 * Jackson model of one chat message with its id, text, username, room, tenant and numeric
 * timestamp.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatBiaOm(
    @JsonProperty("message_id") var messageId: String? = null,
    @JsonProperty("message")    var message: String?   = null,
    @JsonProperty("username")   var username: String?  = null,
    @JsonProperty("room_id")    var roomId: String?    = null,
    @JsonProperty("timestamp")  var timestamp: Long?   = null,
    @JsonProperty("tenant_id")  var tenantId: String?  = null
)
