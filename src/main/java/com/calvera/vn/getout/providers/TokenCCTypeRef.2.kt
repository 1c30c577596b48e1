package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Keeps the TokenCC type at runtime for Jackson deserialization.
 */
internal class TokenCCTypeRef : TypeReference<TokenCC>()
