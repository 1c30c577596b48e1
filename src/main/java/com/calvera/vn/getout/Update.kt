/*
 * Jackson-parsed update record in which the JSON keys versionCode, versionName and apkUrl fill
 * code, name and file.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class Update(
    @JsonProperty("confirm") val confirm: Boolean,
    @JsonProperty("versionCode") val code: Long,
    @JsonProperty("versionName") val name: String,
    @JsonProperty("apkUrl") val file: String,
    @JsonProperty("sign") val sign: String,
    @JsonProperty("log") val log: String
)
