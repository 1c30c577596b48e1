/*
 * Wraps the list of MatchesSoc entries found under a JSON matches key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DataMatch (
    @JsonProperty("matches")
    var matches: List<MatchesSoc>?  = null
)
