/*
 * Binds one event record from snake_case JSON keys onto camelCase properties with Jackson; every
 * field is nullable and defaults to null, so absent keys simply leave null.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Times stay raw strings and type stays a raw int; both url and urlExternal are kept, with
 * isUrlExternal carried alongside rather than used to pick one.
 */
data class EventsOnPlus(
    @JsonProperty("id")
    var id: String? = null,
    @JsonProperty("name")
    var name: String? = null,
    @JsonProperty("type")
    var type: Int? = null,
    @JsonProperty("duration")
    var duration: Int? = null,
    @JsonProperty("status")
    var status: String? = null,
    @JsonProperty("start_time")
    var startTime: String? = null,
    @JsonProperty("over_time")
    var overTime: String? = null,
    @JsonProperty("thumbnail")
    var thumbnail: String? = null,
    @JsonProperty("is_protected")
    var isProtected: Boolean? = null,
    @JsonProperty("created")
    var created: String? = null,
    @JsonProperty("is_live")
    var isLive: Boolean? = null,
    @JsonProperty("url")
    var url: String? = null,
    @JsonProperty("league_name")
    var leagueName: String? = null,
    @JsonProperty("thumbnail_horizontal")
    var thumbnailHorizontal: String? = null,
    @JsonProperty("is_premium")
    var isPremium: Boolean? = null,
    @JsonProperty("url_external")
    var urlExternal: String? = null,
    @JsonProperty("is_url_external")
    var isUrlExternal: Boolean? = null
)
