/*
 * Jackson data holder for one live stream entry; each property binds to the JSON key of the same
 * name and stays null when that key is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class UsersLive(

	@JsonProperty("id") var id : Int? = null,
	@JsonProperty("name") var name : String? = null,
	@JsonProperty("streamLink") var streamLink : String? = null,
	@JsonProperty("streamType") var streamType : String? = null,
	@JsonProperty("username") var username : String? = null,
	@JsonProperty("roomId") var roomId : Int? = null,
	@JsonProperty("matchImage") var matchImage : String? = null,
	@JsonProperty("matchTitle") var matchTitle : String? = null,
	@JsonProperty("hash") var hash : String? = null
)
