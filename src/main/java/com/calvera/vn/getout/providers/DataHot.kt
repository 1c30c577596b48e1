/*
 * Carries several ListHot entries under "list" and a single one under "data".
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataHot (
    @JsonProperty("list") var list: ArrayList<ListHot>? = null,
    @JsonProperty("data") var data: ListHot? = null
)
