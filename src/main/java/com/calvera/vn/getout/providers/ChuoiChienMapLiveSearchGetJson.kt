package com.calvera.vn.getout.providers

import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

/**
 * Reified T lets TypeReference keep generic types such as List<Item>; any request or parse error
 * gives null.
 */
suspend inline fun <reified T : Any> getJson(url: String, headers: Map<String, String>): T? {
    return try {
        app.get(url, headers)
            .body
            .byteStream()
            .use { mapper.readValue(it, object : TypeReference<T>() {}) }
    } catch (e: Exception) {
        Log.e("getJson JSON_DEBUG", "Error parsing ${T::class.java}", e)
        null
    }
}
