/*
 * Runs updateVersion; on failure it shows an upgrade-error splash and returns false.
 */
package com.calvera.vn.getout

suspend fun MainViewModel.updateVersionPluginAppResult(): Boolean {
    runCatching {
        updateVersion()
    }.onFailure {
        setSplash("ĐÃ CÓ LỖI XẢY RA TRONG QUÁ TRÌNH NÂNG CẤP!!!")
        return false
    }
    return true
}
