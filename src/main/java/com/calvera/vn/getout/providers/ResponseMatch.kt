/*
 * Binds a detail response's "chat" string and its "blv" list of BlvGioVang entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ResponseMatch(
    @field:JsonProperty("chat") var chat: String? = null,
    @field:JsonProperty("blv") var blv: ArrayList<BlvGioVang>? = null
)
