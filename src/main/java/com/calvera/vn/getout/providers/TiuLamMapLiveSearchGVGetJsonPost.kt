/*
 * Posts a body and streams the response straight into a GaVangPage through the shared mapper,
 * closing the stream; any network or parse exception is logged and gives null.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import okhttp3.RequestBody

suspend fun getJsonPost2(url: String, post: RequestBody): GaVangPage? {
    return try {
        val response = app.post(url, requestBody = post)
        response.body.byteStream().use { stream ->
            mapper.readValue(stream, GaVangPage::class.java)
        }
    } catch (e: Exception) {
        Log.e("getJsonPost JSON_DEBUG", "Error parsing ${GaVangPage::class.java}", e)
        null
    }
}
