package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch

/**
 * Holds one provider's LiveSearch lists, one per category, together with its id and index.
 */
data class ProviderResult(
    val providerId: String,
    val index : Int,
    val high: List<LiveSearch>,
    val tennis: List<LiveSearch>,
    val billiards: List<LiveSearch>,
    val basket: List<LiveSearch>,
    val baseBall: List<LiveSearch>,
    val volley: List<LiveSearch>,
    val cricket: List<LiveSearch>,
    val boxing: List<LiveSearch>,
    val moto: List<LiveSearch>
)
