/*
 * Calls OnPlus.parseByMarker with a one-based server label, so i=0 gives "SV#1".
 */
package com.calvera.vn.getout.providers

suspend fun parseByMarkerTask(tv: UrlsTV, i: Int) = OnPlus.parseByMarker(tv, "SV#${i + 1}")
