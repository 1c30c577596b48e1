/*
 * Watches package state: an unsigned state shows a splash error and finishes the activity after
 * five seconds, and a premium state with a log shows the update dialog when hashUpdate is set.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun collectPackageUpdates(activity: MainActivity) {
    SettingsRepository.packages
        .collectLatest { state ->
            if(!state.sign) {
                activity.vm.setSplash("Đã xảy ra lỗi! Vui lòng nâng cấp ứng dụng..")
                // collectLatest cancels this delay, and so the finish, if a newer state arrives
                // within the five seconds.
                delay(5000)
                activity.finish()
            }
            if(!state.premium ||  state.log == null)
                return@collectLatest

            if(state.hashUpdate) {
                // Fragment transactions are run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    StartDialogFragment.newInstance(
                        "Bản cập nhật mới",
                        "Phiên bản: ${state.log.name}\n${state.log.log}"
                    ).show(activity.supportFragmentManager, "start_dialog")
                }
            }
        }
}
