/*
 * Holds one commentator entry read from JSON by Jackson, linking an account id to a match id with
 * a primary flag, an optional custom label and a nested account object.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing, and any absent key stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentatorsQueCha(
    @JsonProperty("id")
    var id: Int? = null,

    @JsonProperty("matchId")
    var matchId: Int? = null,

    @JsonProperty("accountId")
    var accountId: String? = null,

    @JsonProperty("isPrimary")
    var isPrimary: Boolean? = null,

    @JsonProperty("customCommentatorLabel")
    var customCommentatorLabel: String? = null,

    @JsonProperty("createdAt")
    var createdAt: String? = null,

    @JsonProperty("account")
    var account: AccountQueCha? = null
)
