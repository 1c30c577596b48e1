/*
 * Event carrying either a full provider result or a single live soccer section.
 */
package com.calvera.vn.getout

import com.calvera.vn.library.LiveSection

sealed class ProviderEvent {
    data class Full(val result: ProviderResult) : ProviderEvent()
    data class Soccer(val section: LiveSection) : ProviderEvent()
}
