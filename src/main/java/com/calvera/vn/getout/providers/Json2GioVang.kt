/*
 * Jackson target for a "response" array parsed into ResponseGV entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class Json2GioVang(
    @field:JsonProperty("response") var response: ArrayList<ResponseGV>? = null
)
