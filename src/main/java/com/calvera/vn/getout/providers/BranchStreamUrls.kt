/*
 * Jackson target for a named stream source with an optional username and a list of streams; any
 * field may be absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class BranchStreamUrls(
    @field:JsonProperty("username")
    var username: String? = null,
    @field:JsonProperty("name") var name: String? = null,
    @field:JsonProperty("streams") var streams: ArrayList<StreamsCC>? = null
)
