/*
 * Outer wrapper: the "result" key deserializes into ResultRoomQC, which holds data.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class RoomQC (
    @JsonProperty("result" ) var result : ResultRoomQC?  = null
)
