/*
 * Holds one named group with an integer id and its EventsOnPlus list, read from JSON.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataOnPlus(
    @JsonProperty("id") var id: Int? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("events") var events: ArrayList<EventsOnPlus>? = null
)
