/*
 * Suspending wrapper that hands room joining to ChuoiChien.joinRoomCC.
 */
package com.calvera.vn.getout.providers

suspend fun room() {
    ChuoiChien.joinRoomCC()
}
