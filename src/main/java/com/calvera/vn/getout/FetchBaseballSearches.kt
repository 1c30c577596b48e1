/*
 * Forwards a baseball request to the provider; a null savedDate throws NullPointerException.
 */
package com.calvera.vn.getout

import java.time.ZonedDateTime

suspend fun fetchBaseballSearches(provider: LiveProvider, token: String?, savedDate: ZonedDateTime?) =
    provider.fetchBaseBall(token, savedDate!!)
