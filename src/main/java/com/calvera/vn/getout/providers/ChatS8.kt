/*
 * Jackson model of a chat response carrying a nullable, mutable list of Publications.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

data class ChatS8(
    @JsonProperty( "publications"  ) var publications  : ArrayList<Publications>? = null
)
