/*
 * Holds one programme guide entry read from JSON; timeStart and timeEnd come from time_start and
 * time_end, while isReminderSet and isPlaying have no JSON mapping and default to false.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.annotation.JsonProperty

data class EpgItem(
    @field:JsonProperty("id")         var id: String,
    @field:JsonProperty("title")      var title: String,
    @field:JsonProperty("time_start") var timeStart: Long,
    @field:JsonProperty("time_end")   var timeEnd: Long,
    @field:JsonProperty("is_catch_up") var isCatchUp: Boolean = false,
    @field:JsonProperty("seo")        var seo: SeoChannel? = null,
    val isReminderSet: Boolean = false,
    val isPlaying:Boolean = false
)
