/*
 * Starts a page download as a coroutine in the caller's scope; awaiting the returned Deferred
 * gives the parsed document.
 */
package com.calvera.vn.getout.providers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.jsoup.nodes.Document

internal class XoiLacFetchAndCacheDeferred(
    private val url: String
) {
    /**
     * Needs a CoroutineScope receiver, so call it inside with(instance) from a scope.
     */
    fun CoroutineScope.fetchAsync(): Deferred<Document>{
        return async {
            XoiLacFetchAndCacheDocument(url).fetch()
        }
    }
}
