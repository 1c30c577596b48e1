/*
 * Carries only the id string read from JSON key id.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataRoomQC(
    @JsonProperty("id") var id: String? = null
)
