/*
 * Fetches the URL with the given headers and parses the streamed body as PropsOnPlus. Any request
 * or parse failure is logged and returns null.
 */
package com.calvera.vn.getout.providers

import android.util.Log

import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

suspend fun getPropsOnPlusJson(
    url: String,
    requestHeader: Map<String, String>,
): PropsOnPlus? {
    return try {
        app.get(url, headers = requestHeader).body.byteStream().use { stream ->
            mapper.readValue(stream, PropsOnPlusTypeReference())
        }
    } catch (e: Exception) {
        Log.e("getJson JSON_DEBUG", "Error parsing ${PropsOnPlus::class.java}", e)
        null
    }
}
