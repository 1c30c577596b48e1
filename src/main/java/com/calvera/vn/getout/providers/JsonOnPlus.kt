/*
 * Wraps a JSON list of DataOnPlus entries under the data key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonOnPlus(
    @field:JsonProperty("data") var data: ArrayList<DataOnPlus>? = null
)
