package com.calvera.vn.getout.providers

/**
 * The label counts from one: index 4 yields "SV#5".
 */
suspend fun parseFlowApiTask(all: UrlsTV, i: Int) = OnPlus.parseFlowApi(all, "SV#${i + 1}")
