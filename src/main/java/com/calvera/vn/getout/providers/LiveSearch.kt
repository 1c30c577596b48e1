/*
 * Holds one live listing: title, url, team images, time, player mode and provider are required,
 * other fields default to null or false, and epg nests more listings of this same type.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.PlayerMode
import java.time.ZonedDateTime

data class LiveSearch(
    val title : String,
    val url : String,
    val imgTeam1 : String,
    val imgTeam2 : String,
    val poster: String? = null,
    val time : String,
    val blv : String? = null,
    val isLive : Boolean = false,
    val playerMode: PlayerMode,
    val tvgId : String? = null,
    val indexChannel : Int? = null,
    val provider : String,
    val startTime: ZonedDateTime? = null,
    val isSelected : Boolean = false,
    val epg: List<LiveSearch>? = null
)
