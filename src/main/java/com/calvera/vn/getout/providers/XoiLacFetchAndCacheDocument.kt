/*
 * Downloads the page at url through app and returns its parsed jsoup Document.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.app
import org.jsoup.nodes.Document

internal class XoiLacFetchAndCacheDocument(
    private val url: String
){
    suspend fun fetch():Document{
        return app.get(url).document
    }
}
