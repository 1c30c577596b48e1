/*
 * Top-level list response. data stays null when the field is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonHot(
    @JsonProperty("data") var data: DataHot? = null,
)
