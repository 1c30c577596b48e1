/*
 * Holds a Jackson-mapped reply made of a success flag and a DataCC payload.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class LightCCDetail(
        @field:JsonProperty("success") var success: Boolean? = null,
        @field:JsonProperty("data") var data: DataCC? = null
)
