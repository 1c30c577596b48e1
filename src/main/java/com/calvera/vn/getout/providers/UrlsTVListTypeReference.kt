/*
 * Captures the full generic type List<UrlsTV> so Jackson keeps the element type when
 * deserializing.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class UrlsTVListTypeReference : TypeReference<List<UrlsTV>>()
