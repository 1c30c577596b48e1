/*
 * Holds one deserialized record: room identity and creator strings plus a list of VideosBTV
 * entries, each read from the matching JSON key.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter defaults to null, so Jackson can use the no-arg constructor and leave absent
 * keys null.
 */
data class RecordsBTV (
    @JsonProperty("id"              ) var id              : String?           = null,
    @JsonProperty("roomId"          ) var roomId          : String?           = null,
    @JsonProperty("roomCreatorId"   ) var roomCreatorId   : String?           = null,
    @JsonProperty("roomCreator"     ) var roomCreator     : String?           = null,
    @JsonProperty("roomName"        ) var roomName        : String?           = null,
    @JsonProperty("videos"          ) var videos          : ArrayList<VideosBTV>? = null
)
