/*
 * Holds one message decoded by Jackson, each JSON key bound by name to a nullable field.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field defaults to null, so keys absent from the JSON stay null.
 */
data class MessageQC(
    @JsonProperty("type") var type: String? = null,
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("content") var content: String? = null,
    @JsonProperty("senderName") var senderName: String? = null,
    @JsonProperty("senderImage") var senderImage: String? = null,
    @JsonProperty("timestamp") var timestamp: Long? = null

)
