/*
 * Event carrying either a single live soccer section or one sport's list fetched for a provider.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

sealed class ProviderEvent {
    data class Soccer(val section: LiveSection) : ProviderEvent()
    data class HighLightFetched(val providerId: String, val highlights: List<LiveSearch>) : ProviderEvent()
    data class TennisFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class BasketballFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class BillIardsFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class BaseBallFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class VolleyBallFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class MotoRacingFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class BoxingFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
    data class CricketFetched(val providerId: String, val tennis: List<LiveSearch>) : ProviderEvent()
}
