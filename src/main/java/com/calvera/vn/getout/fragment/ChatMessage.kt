/*
 * Plain chat message record; every property has a default, so it can be built with no arguments.
 */
package com.calvera.vn.getout.fragment

data class ChatMessage(
    val text: String = "",
    val uid: String = "",
    val deviceId: String = "",
    val nickname: String = "",
    val timestamp: Long = 0L,
    val reply: String = ""
)
