/*
 * Jackson wrapper mapping a response's data field to a TokenCC.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class CCToken(
    @JsonProperty("data" ) var data  : TokenCC? = TokenCC(),
)
