/*
 * Jackson model carrying only an optional group "title" string.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class GroupTV (
    @JsonProperty("title") var title: String? = null
)
