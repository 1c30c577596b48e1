/*
 * Jackson model of one TV channel: identifiers, title, stream URLs as UrlsTV entries, thumbnail,
 * group names and channel index.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ChannelsTV(
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("tvgId") var tvgId: String? = null,
    @JsonProperty("urls") var urls: List<UrlsTV>? = null,
    @JsonProperty("thumbnail") var thumbnail: String? = null,
    @JsonProperty("group") var group: List<String>? = null,
    @JsonProperty("channelIndex") var channelIndex: Int? = null
)
