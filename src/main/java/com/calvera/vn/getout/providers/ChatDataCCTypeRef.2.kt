package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Keeps the ChatDataCC type at runtime for Jackson deserialization.
 */
internal class ChatDataCCTypeRef : TypeReference<ChatDataCC>()
