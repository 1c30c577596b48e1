/*
 * Converts one page element into a LiveSearch, or null, using XoiLac's toSearchResult.
 */
package com.calvera.vn.getout.providers

import java.time.ZonedDateTime
import org.jsoup.nodes.Element

internal class XoiLacFetchMotoItemList(
    private val baseUrl: String,
    private val now: ZonedDateTime
) {
    /**
     * Every call reuses the baseUrl and now fixed when this instance was built.
     */
    suspend operator fun invoke(element: Element): LiveSearch? {
        return with(XoiLac) { element.toSearchResult(baseUrl, now) }

    }
}
