/*
 * Holds one optional title read from a JSON "title" field.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class AudiosEpg(
    @JsonProperty("title") var title: String? = null
)
