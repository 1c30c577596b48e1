/*
 * Resolves a marker-parsed candidate labelled from its zero-based index, so 2 gives SV#3.
 */
package com.calvera.vn.getout.providers

suspend fun parsePaperStream(tv: UrlsTV, i: Int): StreamSource? = OnPlus.parseByMarker(tv, "SV#${i + 1}")
