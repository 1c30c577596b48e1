/*
 * Groups a ChatCommentBC and a ChatUserBC, either of which may be null.
 */
package com.calvera.vn.getout.providers

data class WSChatData(
        val comment: ChatCommentBC?,
        val user: ChatUserBC?,
)
