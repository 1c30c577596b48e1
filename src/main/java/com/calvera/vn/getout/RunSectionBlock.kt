/*
 * Runs the given suspending block once, directly in the caller's coroutine.
 */
package com.calvera.vn.getout

internal suspend fun runSectionBlock(block: suspend () -> Unit) {
    block()
}
