/*
 * Maps a JSON object to a numeric user id and nickname, skipping other keys.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class AnchorSoc (
    @JsonProperty("uid") var uid: Int? = null,
    @JsonProperty("nickName") var nickName: String? = null
)
