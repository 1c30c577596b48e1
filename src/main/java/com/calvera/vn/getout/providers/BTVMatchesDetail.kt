/*
 * Jackson model for the match-detail response, holding only its nullable result object, whose
 * records loadLink reads.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class BTVMatchesDetail (
    @JsonProperty("result") var result : ResultBTV? = null
)
