/*
 * Starts a coroutine in the receiver scope that fetches url through XoiLacGetCachedDocument, and
 * returns its Deferred without waiting.
 */
package com.calvera.vn.getout.providers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.jsoup.nodes.Document

fun CoroutineScope.xoiLacGetCachedDocumentAsync(url: String): Deferred<Document> {
    return async { XoiLacGetCachedDocument(url).fetch() }
}
