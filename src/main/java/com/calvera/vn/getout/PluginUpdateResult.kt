/*
 * Pairs the loaded plugins with their report of update successes and failures.
 */
package com.calvera.vn.getout

data class PluginUpdateResult<out T>(
    val plugins: List<T>,
    val report: PluginUpdateReport,
)
