/*
 * Keeps the List<UrlsTV> element type through erasure for Jackson deserialization.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class UrlsTvListTypeReference : TypeReference<List<UrlsTV>>()
