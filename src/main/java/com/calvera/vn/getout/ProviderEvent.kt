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
    data class BasketballFetched(val providerId: String, val basketball: List<LiveSearch>) : ProviderEvent()
    data class BilliardsFetched(val providerId: String, val billiards: List<LiveSearch>) : ProviderEvent()
    data class BaseBallFetched(val providerId: String, val baseball: List<LiveSearch>) : ProviderEvent()
    data class VolleyBallFetched(val providerId: String, val volley: List<LiveSearch>) : ProviderEvent()
    data class MotoRacingFetched(val providerId: String, val moto: List<LiveSearch>) : ProviderEvent()
    data class BoxingFetched(val providerId: String, val boxing: List<LiveSearch>) : ProviderEvent()
    data class CricketFetched(val providerId: String, val cricket: List<LiveSearch>) : ProviderEvent()
}
