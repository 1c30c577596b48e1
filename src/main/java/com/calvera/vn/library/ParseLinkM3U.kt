/*
 * Playback target: URL, DASH flag, optional headers and DRM keys.
 */
package com.calvera.vn.library

import com.calvera.vn.getout.providers.DrmKey

data class ParseLinkM3U(
    val url: String,
    val isDash: Boolean,
    val headers: Map<String, String>? = null,
    val drmKeys: List<DrmKey>? = null
)
