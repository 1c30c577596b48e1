/*
 * Immutable link record: a url, a DASH flag, and optional headers and DRM keys that default to
 * null.
 */
package com.calvera.vn.getout.providers

data class ParseLinkM3U(
    val url: String,
    val isDash: Boolean,
    val headers: Map<String, String>? = null,
    val drmKeys: List<DrmKey>? = null
)
