/*
 * Plugin load outcome: the plugin or null, whether a download was tried, optional error.
 */
package com.calvera.vn.getout

data class PluginLoadResult<out T>(
    val plugin: T? = null,
    val downloadAttempted: Boolean = false,
    val error: String? = null,
)
