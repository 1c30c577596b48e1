/*
 * Carries limit, page and order_asc, all optional, plus a required, non-null list of Query values.
 */
package com.calvera.vn.getout.providers

data class MatchRequest(
    val limit: Int? = null,
    val page: Int? = null,
    val order_asc: String? = null,
    val queries : List<Query>

)
