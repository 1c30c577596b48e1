package com.calvera.vn.getout.providers

import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper

/**
 * Returns null when the body is null, fails to parse, or lacks data or blvs_bonglau.
 */
suspend fun listAsync(tagUrl: String, header: Map<String, String>): ArrayList<BlvCC>? {
    val text = app.get(tagUrl, header).text
    // Parse failures are logged and treated as no data
    val detail: CCMatchesDetail? = if (text != null) {
        try {
            mapper.readValue(text, object : TypeReference<CCMatchesDetail>() {})
        } catch (e: Exception) {
            Log.e("JSON_DEBUG", "Error parsing ${CCMatchesDetail::class.java}", e)
            null
        }
    } else {
        null
    }
    return detail?.data?.blvs_bonglau
}
