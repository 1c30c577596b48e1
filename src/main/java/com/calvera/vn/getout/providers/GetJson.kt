/*
 * Fetches a URL with the given headers on the IO dispatcher and deserializes the streamed response
 * body into the reified type T with Jackson. Any request or parse exception is logged and returns
 * null.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend inline fun <reified T> getJson(
    url: String,
    headers: Map<String, String>
): T? = withContext(Dispatchers.IO) {
    try {
        val response = app.get(url, headers)

        // lấy InputStream từ body
        response.body.byteStream().use { inputStream ->
            mapper.readValue<T>(inputStream, object : TypeReference<T>() {})
        }
    } catch (e: Exception) {
        Log.e("getJson JSON_DEBUG", "Error parsing ${T::class.java}", e)
        null
    }
}
