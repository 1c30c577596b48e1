/*
 * Passes text to the current provider; nothing is sent when none is set.
 */
package com.calvera.vn.getout.providers

internal suspend fun ChatObserver.sendChat(
    msg: String
) {
    currentProvider?.sendMessage(msg)
}
