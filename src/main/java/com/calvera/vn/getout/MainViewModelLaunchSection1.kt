/*
 * Runs the given suspending block once, directly in the caller's coroutine.
 */
package com.calvera.vn.getout

internal suspend fun launchSection1(block: suspend () -> Unit) {
    block()
}
