/*
 * Calls OnPlus.parseShakaUrl on a raw URL with a one-based "SV#" label.
 */
package com.calvera.vn.getout.providers

suspend fun parseShakaUrlTask(url: String, i: Int) = OnPlus.parseShakaUrl(url, "SV#${i + 1}")
