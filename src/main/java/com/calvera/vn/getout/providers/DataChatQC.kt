/*
 * Wraps a JSON object whose messages key holds the list of chat messages.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataChatQC (
	@JsonProperty("messages")
	var messages: ArrayList<MessagesChatQC>? = null
)
