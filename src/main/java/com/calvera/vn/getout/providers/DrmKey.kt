/*
 * Immutable pair of required key ID and key strings.
 */
package com.calvera.vn.getout.providers

data class DrmKey(
    val kid:String,
    val key:String,
)
