/*
 * Holds a single nullable slug, which Jackson reads from the key "slug".
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class SportXC(
    @JsonProperty("slug") var slug: String? = null
)
