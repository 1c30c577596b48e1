/*
 * Holds a chat user's avatar and full name, both optional, bound by Jackson.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class UserChatLS(

    @JsonProperty("avatar")
    var avatar:String? = null,

    @JsonProperty("fullName")
    var fullName:String? = null

)
