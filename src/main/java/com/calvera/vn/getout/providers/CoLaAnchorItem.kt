/*
 * Jackson-mapped anchor entry; unknown JSON fields are ignored and every field may be null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CoLaAnchorItem(
    val houseId: String?,
    val nickName: String?,
    val playStreamAddress: String?,
    val playStreamAddress2: String?
)
