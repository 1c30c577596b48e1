/*
 * Captures the generic type ParseLinkM3U so Jackson can deserialize into it.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class ParseLinkM3UTypeReference : TypeReference<ParseLinkM3U>()
