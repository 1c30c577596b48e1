/*
 * Top-level wrapper holding a nullable list of DataBuGio entries under the data key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonBuGio (
    @JsonProperty("data") var data: ArrayList<DataBuGio>? = null,
    )
