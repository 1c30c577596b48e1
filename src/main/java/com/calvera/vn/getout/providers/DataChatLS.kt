/*
 * Holds one chat message read from JSON: its id, the sender as a nested user object, the message
 * text and its creation time.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataChatLS (
	@JsonProperty("_id")
	var id: String? = null,
	@JsonProperty("user")
	var user: UserChatLS? = null,
	@JsonProperty("ownedByBLV")
	var ownedByBLV: String? = null,
	@JsonProperty("message")
	var message: String? = null,
	@JsonProperty("createdTime")
	var createdTime: Long? = null
)
