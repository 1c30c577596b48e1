/*
 * Response wrapper holding DataCC entries. It starts as an empty list by default.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LightCC(
    @JsonProperty("data") var data: ArrayList<DataCC> = arrayListOf()
)
