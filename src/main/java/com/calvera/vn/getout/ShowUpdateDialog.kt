/*
 * Shows a start dialog announcing an available update with its name and change log.
 */
package com.calvera.vn.getout

internal fun MainActivity.showUpdateDialog(update: Update) {
    StartDialogFragment.newInstance(
        "Bản cập nhật mới",
        "Phiên bản: ${update.name}\n${update.log}"
    )
        .show(supportFragmentManager, "start_dialog")
}
