/*
 * Holds one chat message from JSON. createdAt stays a raw string, and user is read as a nested
 * UserChatQC object.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class MessagesChatQC(
	@JsonProperty("id") var id: String? = null,
	@JsonProperty("content") var content: String? = null,
	@JsonProperty("createdAt") var createdAt: String? = null,
	@JsonProperty("user") var user: UserChatQC? = null
)
