/*
 * Mutable chat message record; every property defaults to empty text, zero timestamp or zero
 * appendState.
 */
package com.calvera.vn.getout.fragment

data class ChatMessageNew(
    var text: String = "",
    var nickname: String = "",
    var avatar: String = "",
    var timestamp: Long = 0L,
    var lastId: String = "",
    var appendState: Int = 0
)
