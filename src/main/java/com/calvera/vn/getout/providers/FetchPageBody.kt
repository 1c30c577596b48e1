/*
 * Loads live matches from one fixed matches feed after pointing ChuoiChien at the given base URL.
 */
package com.calvera.vn.getout.providers

import java.time.ZonedDateTime

suspend fun fetchPageBody(baseUrl: String, now: ZonedDateTime): List<LiveSearch> {
    val gocPage = "https://api-v2.chuoichientv.com/v2/matches?page=1&limit=100&sport=football&type=blv"
    // The shared mainUrl is set first so later ChuoiChien calls use the same base.
    ChuoiChien.mainUrl = baseUrl

    return ChuoiChien.mapLiveSearch(gocPage, baseUrl, now, true)
}
