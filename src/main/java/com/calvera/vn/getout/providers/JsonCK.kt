/*
 * Wraps DataCK entries under the data key; the list defaults to empty, so a missing key gives no
 * entries instead of null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonCK(
    @JsonProperty("data") var data: ArrayList<DataCK> = arrayListOf()
)
