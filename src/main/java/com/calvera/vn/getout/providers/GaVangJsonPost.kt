/*
 * Posts a request body and reads the reply stream straight into a GaVangPage with the shared
 * mapper. Any network or parsing exception is logged and gives null.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import okhttp3.RequestBody

suspend fun getJsonPost(
    url: String,
    data: RequestBody,
): GaVangPage? {
    try {
        val jsonBody = app.post(
            url, requestBody = data
        ).body

        return jsonBody.byteStream().use {
            mapper.readValue(it, GaVangPage::class.java)
        }
    } catch (e: Exception) {
        Log.e("getJsonPost JSON_DEBUG", "Error parsing ${GaVangPage::class.java}", e)
        return null
    }
}
