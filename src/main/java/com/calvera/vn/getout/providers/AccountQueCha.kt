/*
 * Jackson target for an account object, including its nested list of stream URL entries.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped, and any missing key leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AccountQueCha(
    @JsonProperty("id") var id: String? = null,
    @JsonProperty("name") var name: String? = null,
    @JsonProperty("username") var username: String? = null,
    @JsonProperty("image") var image: String? = null,
    @JsonProperty("streamUrls") var streamUrls: ArrayList<StreamUrlsQueCha>? = null
)
