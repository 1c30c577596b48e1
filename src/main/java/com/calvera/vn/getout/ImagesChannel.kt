/*
 * Channel image URLs read from JSON; logo reads the livetv_logo_light_11 key, and each field stays
 * null when absent.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class ImagesChannel(
    @field:JsonProperty("thumbnail_v4") var thumbnailV4: String? = null,
    @field:JsonProperty("poster_v4") var posterV4: String? = null,
    @field:JsonProperty("livetv_logo_light_11") var logo: String? = null
)
