/*
 * A Jackson-mapped media item whose fields are all nullable and default to null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataCC (
    @JsonProperty("_id") var Id: String? = null,
    @JsonProperty("title") var title: String? = null,
    @JsonProperty("slug") var slug: String? = null,
    @JsonProperty("videoUrls") var videoUrls: ArrayList<String>? = null,
    @JsonProperty("thumbnail") var thumbnail: String? = null
)
