/*
 * Contract for a source resolving a tag URL into streams.
 */
package com.calvera.vn.library

interface PluginProvider {
    val id: String
    val premium: Boolean
    suspend fun loadLink(tagUrl: String): List<StreamSource>
}
