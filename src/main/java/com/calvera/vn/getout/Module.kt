/*
 * Immutable record of one module entry that Jackson fills by binding each field directly to the
 * JSON key with the same name.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class Module(
    @field:JsonProperty("url") val url: String,
    @field:JsonProperty("status") val status: Boolean,
    @field:JsonProperty("version") val version: Int,
    @field:JsonProperty("name") val name: String,
    @field:JsonProperty("className") val className: String,
    @field:JsonProperty("type") val type: String,
    @field:JsonProperty("sha256") val sha256: String,
)
