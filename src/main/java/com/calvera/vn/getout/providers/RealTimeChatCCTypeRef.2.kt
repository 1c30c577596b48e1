package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Keeps the RealTimeChatCC type at runtime for Jackson deserialization.
 */
internal class RealTimeChatCCTypeRef : TypeReference<RealTimeChatCC>()
