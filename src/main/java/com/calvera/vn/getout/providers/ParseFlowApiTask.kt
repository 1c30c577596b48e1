/*
 * Calls OnPlus.parseFlowApi with a one-based server label, so i=2 gives "SV#3".
 */
package com.calvera.vn.getout.providers

suspend fun parseFlowApiTask(tv: UrlsTV, i: Int) = OnPlus.parseFlowApi(tv, "SV#${i + 1}")
