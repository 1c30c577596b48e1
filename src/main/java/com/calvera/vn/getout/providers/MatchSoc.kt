/*
 * Holds one live room entry read from JSON by Jackson. Each property is bound to its JSON key
 * through the backing field. Every value is nullable, so a key missing from the payload leaves
 * that property's default in place.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Keys the class does not declare are skipped instead of failing the read. Absent keys keep their
 * defaults, so anchor starts as a fresh AnchorSoc while every other property stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchSoc(
    @field:JsonProperty("anchor") var anchor: AnchorSoc? = AnchorSoc(),
    @field:JsonProperty("roomNum") var roomNum: String? = null,
    @field:JsonProperty("title") var title: String? = null,
    @field:JsonProperty("viewCount") var viewCount: Int? = null,
    @field:JsonProperty("markType") var markType: Int? = null,
    @field:JsonProperty("hd") var hd: Int? = null,
    @field:JsonProperty("cover") var cover: String? = null,
    @field:JsonProperty("notice") var notice: String? = null,
    @field:JsonProperty("detail") var detail: String? = null,
    @field:JsonProperty("liveStatus") var liveStatus: Int? = null,
    @field:JsonProperty("liveType") var liveType: Int? = null,
    @field:JsonProperty("liveTypeParent") var liveTypeParent: Int? = null,
    @field:JsonProperty("focusCount") var focusCount: Int? = null,
    @field:JsonProperty("coverType") var coverType: Int? = null,
    @field:JsonProperty("customCover") var customCover: String? = null,
    @field:JsonProperty("customCoverUrl") var customCoverUrl: String? = null,
    @field:JsonProperty("streamType") var streamType: Int? = null,
    @field:JsonProperty("cutOutCustomCoverUrl") var cutOutCustomCoverUrl: String? = null,
)
