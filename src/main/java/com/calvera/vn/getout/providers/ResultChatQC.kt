/*
 * Wraps the JSON "data" object as DataChatQC, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ResultChatQC (
    @JsonProperty("data") var data : DataChatQC? = null
)
