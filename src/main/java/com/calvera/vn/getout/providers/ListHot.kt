/*
 * Maps one JSON item onto nullable fields bound through Jackson field annotations, so any key
 * missing from the input leaves its property null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class ListHot(
        @field:JsonProperty("id") var id: Int? = null,
        @field:JsonProperty("title") var title: String? = null,
        @field:JsonProperty("categoryId") var categoryId: Int? = null,
        @field:JsonProperty("slug") var slug: String? = null,
        @field:JsonProperty("coverImg") var coverImg: String? = null,
        @field:JsonProperty("content") var content: String? = null,
        @field:JsonProperty("durationVideo") var duration: Int? = null,
        @field:JsonProperty("seoTitle") var seoTitle: String? = null,
        @field:JsonProperty("mediaUrl") var mediaUrl: String? = null
)
