package com.calvera.vn.getout.providers

/**
 * Passes a 1-based server label, so index 0 becomes "SV#1".
 */
suspend fun parseByMarkerTask(all: UrlsTV, i: Int) = OnPlus.parseByMarker(all, "SV#${i + 1}")
