/*
 * Fetches a URL with the given headers and parses the body as match detail JSON, returning its
 * blvs list or null.
 */
package com.calvera.vn.getout.providers

import android.util.Log
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

suspend fun listAsync(tagUrl: String, header: Map<String, String>): ArrayList<BlvCC>? {
    return app.get(
        tagUrl,
        header
    ).text.let { text: String? ->
        // Parse failures are logged and treated as no data
        if (text != null) {
            try {
                // Jackson reads the target type from this TypeReference subclass.
                mapper.readValue(text, MatchesDetailTypeRef())
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${CCMatchesDetail::class.java}", e)
                null
            }
        } else {
            null
        }
    }?.data?.blvs
}
