/*
 * Jackson-mapped top layer whose pageProps key holds a PagePropsOnPlus, null when absent.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class PropsOnPlus(
    @JsonProperty("pageProps")
    var pageProps: PagePropsOnPlus? = null
)
