/*
 * Groups one provider's live listings; index is its only mutable field.
 */
package com.calvera.vn.getout.providers

data class LiveSection(
    val provider: String,
    var index: Int = 0,
    val live: List<LiveSearch>,
    val premium: Boolean = false,
    val locked: Boolean = false
)
