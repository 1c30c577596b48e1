/*
 * Maps JSON to an id, nickname, icon and a nested Anchor.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown keys are skipped, so only these four are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AnchorsSoc(
    @JsonProperty("uid") var uid: Int? = null,
    @JsonProperty("nickName") var nickName: String? = null,
    @JsonProperty("icon") var icon: String? = null,
    @JsonProperty("anchor") var anchor: Anchor? = null
)
