/*
 * Wraps a response whose data maps string keys to match items.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CoLaMatchResponse(
    val code: String?,
    val status: Int?,
    val data: Map<String, CoLaMatchItem>?
)
