/*
 * Fetches a match's live stream data from the api and parses it into a GaVangStream.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

suspend fun loadLinkParseDeferred(
    matchId: String
) : GaVangStream? {
    val urlApi = "${TiuLam.apiUrl}/match/${matchId}/live"
    val response = app.get(urlApi)
    val rawText = response.text

    // A null body gives null, and parse errors are logged and also give null. Errors thrown by
    // app.get are not caught here.
    return rawText?.let {
        try {
            mapper.readValue<GaVangStream>(
                it,
                object : TypeReference<GaVangStream>() {}
            )

        } catch (e: Exception) {
            Log.e("JSON_DEBUG", "Error parsing ${GaVangStream::class.java}", e)
            null
        }
    }
}
