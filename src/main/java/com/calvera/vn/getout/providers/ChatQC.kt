/*
 * Wraps a chat response whose whole payload sits under the JSON key result.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatQC (

  @JsonProperty("result" ) var result : ResultChatQC? = null

)
