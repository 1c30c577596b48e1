/*
 * Holds a named block and its EventsOnPlus list, bound by Jackson from JSON; absent keys leave
 * fields null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ScreenBlocks(
    @field:JsonProperty("name")
    var name: String? = null,
    @field:JsonProperty("events")
    var events: ArrayList<EventsOnPlus>? = null
)
