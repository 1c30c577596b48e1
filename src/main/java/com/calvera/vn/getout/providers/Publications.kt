/*
 * Jackson-mapped pair of a DataChatS8 under data and an integer offset, both nullable.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class Publications(
    @JsonProperty("data")
    var data: DataChatS8? = null,
    @JsonProperty("offset")
    var offset: Int? = null
)
