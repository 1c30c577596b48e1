/*
 * Forwards a boxing request to the provider; a null savedDate throws NullPointerException.
 */
package com.calvera.vn.getout

import java.time.ZonedDateTime

suspend fun fetchBoxingSearches(provider: LiveProvider, token: String?, savedDate: ZonedDateTime?) =
    provider.fetchBoxing(token, savedDate!!)
