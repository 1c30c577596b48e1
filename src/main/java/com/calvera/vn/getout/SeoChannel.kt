/*
 * Holds a channel slug, mapped by Jackson from the JSON "slug" field.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class SeoChannel(
    @field:JsonProperty("slug") var slug: String? = null,
    )
