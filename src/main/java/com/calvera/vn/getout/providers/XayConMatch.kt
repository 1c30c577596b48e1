/*
 * Jackson binding whose data list stays null, not empty, when JSON omits it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class XayConMatch(
    @JsonProperty("data") var data: ArrayList<DataXC>? = null
)
