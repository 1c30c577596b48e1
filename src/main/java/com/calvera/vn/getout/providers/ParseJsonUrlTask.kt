package com.calvera.vn.getout.providers

/**
 * Server labels are 1-based, so index 0 becomes "SV#1".
 */
suspend fun parseJsonUrlTask(all: UrlsTV, i: Int) = OnPlus.parseJsonUrl(all, "SV#${i + 1}")
