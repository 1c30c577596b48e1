/*
 * Wraps the items array of a channel response as ItemsChannel entries.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class JsonChannelItems(
    @JsonProperty("items") var items: ArrayList<ItemsChannel> = arrayListOf()
)
