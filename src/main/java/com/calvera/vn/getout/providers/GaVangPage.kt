/*
 * Jackson model for a page response whose "data" array is read into a list of DataPage entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GaVangPage (
    @JsonProperty("data") var data: ArrayList<DataPage> = arrayListOf()
)
