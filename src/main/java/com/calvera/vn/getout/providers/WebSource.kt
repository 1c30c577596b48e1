/*
 * Delegates to parseShakaUrl with a one-based label built from the index, so index 2 yields
 * "SV#3".
 */
package com.calvera.vn.getout.providers

suspend fun OnPlus.webSource(url : String, index : Int) : StreamSource? {
    return parseShakaUrl(url, "SV#${index + 1}")
}
