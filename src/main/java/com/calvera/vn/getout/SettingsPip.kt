/*
 * Wraps the two picture-in-picture flags, unchanged, into a SettingPip value.
 */
package com.calvera.vn.getout

suspend fun MainViewModel.settingsPip(isPipEnabled: Boolean, isAutoPipEnabled: Boolean): MainViewModel.SettingPip = MainViewModel.SettingPip(isPipEnabled = isPipEnabled, isAutoPipEnabled = isAutoPipEnabled)
