/*
 * Wraps a shared Jackson mapper for writing objects as JSON and reading JSON text, readers or HTTP
 * response bodies into typed values. The try, array and get helpers log and return null on any
 * exception, while parseJson throws. The network helpers run on the IO dispatcher and close the
 * response stream after reading.
 */
package com.calvera.vn.getout

import android.util.Log

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.RequestBody

object AppUtils {
    /**
     * Strings come back as they are, not quoted, so text that already holds JSON is not encoded
     * twice.
     */
    fun Any.toJson(): String = when (this) {
        is String -> this
        else -> mapper.writeValueAsString(this)
    }

    /**
     * Without the JVM name this and the extension above would both compile to toJson(Object) and
     * clash.
     */
    @JvmName("toJsonOf") fun toJson(value: Any): String = value.toJson()

    inline fun <reified T> parseJson(value: String): T = mapper.readValue(value)

    fun <T> parseJson(reader: java.io.Reader, valueType: Class<T>): T {
        return mapper.readValue(reader, valueType)
    }

    inline fun <reified T> tryParseJson(value: String?): T? {
        return try {
            // A null input returns null at once, without logging.
            mapper.readValue(value ?: return null)
        } catch (e: Exception) {
            Log.e("JSON_DEBUG", "Error parsing ${T::class.java}", e)
            null
        }
    }

    inline fun <reified T> arrayParseJson(json: String?): T? {
        return try {
            // A fresh ObjectMapper is used here instead of the shared mapper, and the anonymous
            // TypeReference keeps the full reified type, such as a List of some class.
            val objectMapper = ObjectMapper()
            json?.let { objectMapper.readValue(it, object : TypeReference<T>() {}) }
        } catch (e: Exception) {
            Log.e("array JSON_DEBUG", "Error parsing ${T::class.java}", e)
            null
        }
    }

    suspend inline fun <reified T> getJson(
        url: String,
        headers: Map<String, String> = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )
    ): T? {
        return withContext(Dispatchers.IO) { // Chạy trên thread nền
            try {
                // Any network or parse exception reaches the catch and yields null, so callers
                // cannot tell a failed request from bad JSON.
                val response = app.get(url, headers = headers)
                response.body.byteStream().use { inputStream ->
                    mapper.readValue<T>(inputStream)
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${T::class.java}", e)
                null
            }
        }
    }
    suspend inline fun <reified T> getJsonPost(url: String, body: RequestBody): T? {
        return withContext(Dispatchers.IO) {
            try {
                val response = app.post(url, requestBody = body)
                response.body.byteStream().use { inputStream ->
                    mapper.readValue(inputStream, T::class.java)
                }
            } catch (e: Exception) {
                Log.e("getJsonPost JSON_DEBUG", "Error parsing ${T::class.java}", e)
                null
            }
        }
    }
}
