package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * The data field may hold an array or a single object. Both become a list.
 */
fun Json2ChangTV.toList(mapper: ObjectMapper): List<DataChangTV> {
    return when {
        data?.isArray == true -> mapper.convertValue(
            data,
            object : TypeReference<List<DataChangTV>>() {}
        )

        // Null or scalar data yields an empty list rather than an error.
        data?.isObject == true -> listOf(mapper.convertValue(data, DataChangTV::class.java))
        else -> emptyList()
    }
}
