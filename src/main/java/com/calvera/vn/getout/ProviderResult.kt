package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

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

/**
 * One section per result, carrying the provider's id and index, with the list that pick chooses.
 */
fun List<ProviderResult>.toSections(pick: (ProviderResult) -> List<LiveSearch>): List<LiveSection> =
    map { LiveSection(it.providerId, it.index, pick(it)) }
