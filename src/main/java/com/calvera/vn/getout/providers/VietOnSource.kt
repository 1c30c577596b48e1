/*
 * Delegates to parseJsonUrl with a one-based label built from the zero-based index, so index 0
 * becomes "SV#1".
 */
package com.calvera.vn.getout.providers

suspend fun OnPlus.vietOnSource(tv : UrlsTV, index : Int) : StreamSource? {
    return parseJsonUrl(tv, "SV#${index + 1}")
}
