/*
 * Pairs a tag string with a WSChatData payload that may be null.
 */
package com.calvera.vn.getout.providers

data class WSChatBunCha(
        val tag: String,
        val data: WSChatData?
)
