/*
 * Holds a chat user's name and image, each null when absent from the JSON.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class UserChatQC(

    @JsonProperty("name")
    var name:String? = null,

    @JsonProperty("image")
    var image:String? = null

)
