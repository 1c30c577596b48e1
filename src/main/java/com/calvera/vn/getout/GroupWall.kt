/*
 * One wallpaper entry from JSON; fetchWall maps title and poster into a LiveSearch.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class GroupWall(
    @field:JsonProperty("title")  var title: String? = null,
    @field:JsonProperty("poster")  var poster: String? = null
)
