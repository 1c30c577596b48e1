/*
 * Maps the JSON keys stream_urls and channel_id onto camel-case nullable properties.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataMatchCK(
    @JsonProperty("stream_urls") var streamUrls: String? = null,
    @JsonProperty("channel_id") var channelId: String? = null
)
