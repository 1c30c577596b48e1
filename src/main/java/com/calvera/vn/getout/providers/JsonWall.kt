/*
 * Jackson target for a "wall" array, left null when that key is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class JsonWall(
    @field:JsonProperty("wall") var wall: ArrayList<GroupWall>? = null
)
