/*
 * Jackson maps the pageProps object here: an initVideo entry and a screenblocks list, both null by
 * default.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class PagePropsOnPlus(
    @JsonProperty("initVideo")
    var initVideo: InitVideoOnPlus? = null,
    @JsonProperty("screenblocks")
    var screenblocks: ArrayList<DataOnPlus>? = null
)
