/*
 * Shows a long failure toast on the activity, quoting the throwable's localized message, or its
 * simple class name when that is null.
 */
package com.calvera.vn.getout

import android.widget.Toast

internal class ErrorToastRunnable(
    private val activity: MainActivity,
    private val e: Throwable
) : Runnable {
    override fun run() {
        Toast.makeText(
            activity,
            "Không tải được dữ liệu: ${e.localizedMessage ?: e.javaClass.simpleName}",
            Toast.LENGTH_LONG
        ).show()
    }
}
