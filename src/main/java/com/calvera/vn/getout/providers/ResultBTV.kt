/*
 * Wraps the JSON "records" array; records stays null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ResultBTV (
    @JsonProperty("records") var records : ArrayList<RecordsBTV>? = null
)
