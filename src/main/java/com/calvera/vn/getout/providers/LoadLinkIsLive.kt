/*
 * Posts an id-equality query to the matches graph endpoint and returns the blv field of the first
 * match found. It returns null when the request or parsing fails or the data is empty.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun loadLinkIsLive(
    matchId: String
): String? {
    val request = MatchRequest(
        queries = listOf(
            Query(
                field = "id",
                type = "equal",
                value = matchId
            )
        )
    )
    // Only the queries list is serialized, under a queries key, rather than the whole
    // MatchRequest.
    val jsonString = mutableMapOf("queries" to request.queries).toJson()
    val body = jsonString.toRequestBody("application/json".toMediaType())
    val url = "${TiuLam.apiUrl}/matches/graph"
    // The blocking post and stream parsing run on the IO dispatcher, and any exception is logged
    // and becomes a null page.
    val page = withContext(Dispatchers.IO) {
        try {
            app.post(url, requestBody = body).body.byteStream().use { inputStream ->
                mapper.readValue<GaVangPage>(inputStream, GaVangPage::class.java)
            }
        }catch (e: Exception) {
            Log.e("getJsonPost JSON_DEBUG", "Error parsing ${GaVangPage::class.java}", e)
            null
        }
    }
    return page?.data?.firstOrNull()?.blv
}
