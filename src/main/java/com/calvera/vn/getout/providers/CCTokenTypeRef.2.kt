package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Keeps the CCToken type at runtime so Jackson can deserialize into it.
 */
internal class CCTokenTypeRef : TypeReference<CCToken>()
