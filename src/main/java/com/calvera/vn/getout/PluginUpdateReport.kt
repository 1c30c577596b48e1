/*
 * Names of plugins whose update succeeded or failed; hasUpdate is true if either list is nonempty.
 */
package com.calvera.vn.getout

data class PluginUpdateReport(
    val success: List<String> = emptyList(),
    val failed: List<String> = emptyList(),
) {
    val hasUpdate: Boolean
        get() = success.isNotEmpty() || failed.isNotEmpty()
}
