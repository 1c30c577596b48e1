/*
 * Jackson target wrapping a single "response" object, parsed as ResponseMatch.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonDetailGioVang(
    @field:JsonProperty("response") var response: ResponseMatch? = null
)
