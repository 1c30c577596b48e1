/*
 * Holds a sender's username, full name and avatar bound from JSON by Jackson; "full_name" maps to
 * fullName, and missing keys stay null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class SenderCK(
    @field:JsonProperty("username")
    var username: String? = null,
    @field:JsonProperty("full_name")
    var fullName: String? = null,
    @field:JsonProperty("avatar")
    var avatar: String? = null,
)
