/*
 * Jackson model with an index string, "missing" integers, epgList strings, GroupTV groups and
 * ChannelsTV channels, each nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

data class JsonTV(
    @JsonProperty("index") var index: String? = null,
    @JsonProperty("missing") var missing: ArrayList<Int>? = null,
    @JsonProperty("epgList") var epgList: ArrayList<String>? = null,
    @JsonProperty("group") var group: ArrayList<GroupTV>? = null,
    @JsonProperty("channels") var channels: ArrayList<ChannelsTV>? = null
)
