/*
 * One match entry from the list and detail responses, with every field nullable.
 * fetchResultChangTV drops an entry that lacks id, logo1, logo2 or a parseable time, loadLink
 * reads only liveUrl, and category decides whether it counts as football or billiards.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.annotation.JsonProperty

data class DataChangTV(
    @JsonProperty("id")
    var id: Int? = null,

    @JsonProperty("name1")
    var name1: String? = null,

    @JsonProperty("logo1")
    var logo1: String? = null,

    @JsonProperty("name2")
    var name2: String? = null,

    @JsonProperty("logo2")
    var logo2: String? = null,

    @JsonProperty("league")
    var league: String? = null,

    @JsonProperty("caster")
    var caster: String? = null,

    @JsonProperty("casterLogo")
    var casterLogo: String? = null,

    @JsonProperty("time")
    var time: String? = null,

    @JsonProperty("live")
    var live: Boolean? = null,

    @JsonProperty("liveUrl")
    var liveUrl: String? = null,

    @JsonProperty("category")
    var category: String? = null
)
