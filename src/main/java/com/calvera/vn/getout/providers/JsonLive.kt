/*
 * Wraps a JSON list of DataLive entries under the data key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonLive(
    @field:JsonProperty("data") var data: ArrayList<DataLive>? = null
)
