/*
 * Jackson model wrapping a "data" array of DataS8 items, empty by default.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty
import java.util.ArrayList

data class JsonS8(
    @JsonProperty("data") var data: ArrayList<DataS8> = arrayListOf(),
)
