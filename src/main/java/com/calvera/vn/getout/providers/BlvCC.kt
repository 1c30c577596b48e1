/*
 * Jackson model of a record whose _id key maps to Id, alongside username, name and a list of
 * StreamsCC, all nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class BlvCC (
    @JsonProperty("_id") var Id : String? = null,
    @JsonProperty("username") var username : String? = null,
    @JsonProperty("name") var name : String? = null,
    @JsonProperty("streams") var streams : ArrayList<StreamsCC>? = null
)
