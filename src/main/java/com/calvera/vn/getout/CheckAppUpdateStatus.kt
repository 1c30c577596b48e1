package com.calvera.vn.getout

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** What MainViewModel.updateVersion reads of a newer version, taken from its Update file. */
data class UpdateManifest(
    val version_code: Long,
    val version: String,
    val fix: String,
    val last_fix: String,
    val force_update: Boolean
)

sealed class UpdateStatus {
    data class UpdateAvailable(val manifest: UpdateManifest) : UpdateStatus()
    object UpToDate : UpdateStatus()
}

/**
 * Reads the update file through getCurrentVersionCode (which also sets MainActivity.linkUpdate and
 * SettingsRepository.update). An unreadable file counts as no update.
 */
fun checkAppUpdateStatus(context: Context): Flow<UpdateStatus> = flow {
    getCurrentVersionCode(context)
    val update = SettingsRepository.update.value
    emit(
        if (update == null) UpdateStatus.UpToDate
        else UpdateStatus.UpdateAvailable(UpdateManifest(update.code, update.name, update.log, update.log, update.confirm))
    )
}
