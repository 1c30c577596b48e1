/*
 * Carries a commentator id and two live links, mapped by Jackson to same-named JSON keys.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property defaults to null, so JSON lacking any key still deserializes.
 */
data class MatchDatas(
    @field:JsonProperty("commentatorId")
    var commentatorId: Int? = null,
    @field:JsonProperty("linkLive")
    var linkLive: String? = null,
    @field:JsonProperty("linkLiveFlv")
    var linkLiveFlv: String? = null
)
