/*
 * Calls OnPlus.parseJsonUrl with a one-based server label, so i=1 gives "SV#2".
 */
package com.calvera.vn.getout.providers

suspend fun parseJsonUrlTask(tv: UrlsTV, i: Int) = OnPlus.parseJsonUrl(tv, "SV#${i + 1}")
