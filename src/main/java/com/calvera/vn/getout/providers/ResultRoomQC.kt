/*
 * Wraps the JSON "data" object as DataRoomQC, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ResultRoomQC (
    @JsonProperty("data") var data : DataRoomQC? = null
)
