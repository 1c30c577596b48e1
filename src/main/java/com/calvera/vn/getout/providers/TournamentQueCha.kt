/*
 * Holds one tournament record read from JSON by Jackson, with its nested sport as a SportQueCha
 * and its timestamps kept as raw strings.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped rather than failing the read, and every property defaults to null,
 * so absent keys stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TournamentQueCha(

    @JsonProperty("id")
    var id:Int? = null,

    @JsonProperty("sportId")
    var sportId:Int? = null,

    @JsonProperty("name")
    var name:String? = null,

    @JsonProperty("slug")
    var slug:String? = null,

    @JsonProperty("iconUrl")
    var iconUrl:String? = null,

    @JsonProperty("isActive")
    var isActive:Boolean? = null,

    @JsonProperty("country")
    var country:String? = null,

    @JsonProperty("externalId")
    var externalId:String? = null,

    @JsonProperty("createdAt")
    var createdAt:String? = null,

    @JsonProperty("updatedAt")
    var updatedAt:String? = null,

    @JsonProperty("sport")
    var sport:SportQueCha? = null

)
