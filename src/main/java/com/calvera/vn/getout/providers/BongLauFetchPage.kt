package com.calvera.vn.getout.providers

import java.time.ZonedDateTime

suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch> {
    // Set first so later reads of BongLau.mainUrl, such as playerBaseUrl, use this base.
    BongLau.mainUrl = baseUrl
    return BongLau.mapLiveSearch("https://api-v2.chuoichientv.com/v2/matches?page=1&limit=100&domain=bonglau&sport=football&type=blv",baseUrl,now, true)
}
