/*
 * Captures the full CCToken type so Jackson can deserialize into it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class CCTokenTypeRef: TypeReference<CCToken>()
