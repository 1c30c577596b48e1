/*
 * Holds one flat chat entry read from JSON, where the user is plain text rather than a nested
 * object.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataChatS8 (
	@JsonProperty("text")
	var text: String? = null,
	@JsonProperty("user")
	var user: String? = null,
	@JsonProperty("thumbnail")
	var thumbnail: String? = null,
	@JsonProperty("ts")
	var ts: Long? = null
)
