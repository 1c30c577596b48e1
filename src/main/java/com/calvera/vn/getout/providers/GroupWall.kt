/*
 * Jackson-bound title and poster pair; both are nullable and default to null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class GroupWall(
    @JsonProperty("title")
    var title: String? = null,
    @JsonProperty("poster")
    var poster: String? = null
)
