/*
 * Wraps one MatchValue under the value key, defaulting to a fresh MatchValue instead of null when
 * the key is absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class Json2Match(
    @JsonProperty("value") var value: MatchValue? = MatchValue(),
    )
