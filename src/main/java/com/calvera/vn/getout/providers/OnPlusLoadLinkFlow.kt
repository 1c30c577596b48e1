/*
 * Resolves a flow-API candidate labelled from its zero-based index, so 0 gives SV#1.
 */
package com.calvera.vn.getout.providers

suspend fun parseFlowStream(tv: UrlsTV, i: Int): StreamSource? = OnPlus.parseFlowApi(tv, "SV#${i + 1}")
