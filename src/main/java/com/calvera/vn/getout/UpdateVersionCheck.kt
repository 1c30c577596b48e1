/*
 * Starts two tasks at once in the caller's scope: one compares the installed version name with
 * getCurrentVersionCode, saves the hasUpdate flag and stores the vSig result, and the other runs
 * checkLaunchCount. Each task's errors are caught by runCatching and come back as a Result. The
 * function returns true only when both tasks succeed. An exception during setup returns Log.e's
 * Int, hence the Any return type.
 */
package com.calvera.vn.getout

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.updateVersionCheck(context: Context): Any {
    try {
        val prefs = context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)

        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val vName = pInfo.versionName

        val jobs = listOf(
            async {
                runCatching {
                    val (versionManh, versionName, versionCode) = getCurrentVersionCode(context)
                    // True when versionManh is set or the names differ, e.g. installed "1.2"
                    // against "1.3".
                    val hasUpdate = versionManh || (vName != versionName)
                    prefs.edit().apply{
                        putBoolean("hasUpdate", hasUpdate)
                    }.apply()
                    val psw = (SettingsRepository.password.value)
                    // kiểm tra ký
                    val sign = vSig(
                        context, CryptoJS.decrypt(psw, versionCode)
                    )
                    // A versionCode of "crash" leaves SettingsRepository.sign unchanged.
                    if (versionCode != "crash") {
                        SettingsRepository.sign = sign
                    }
                    Log.i("DebugLog updateVersion", "vSig=$sign")
                }
            },
            async {
                runCatching {
                    ChannelFavouriteManager.checkLaunchCount(context)
                }
            })
        // Gọi song song cả 2 hàm
        val first = jobs[0].await()

        // The second task is awaited only after the first succeeds; otherwise the function returns
        // false without waiting for it.
        if (first.isSuccess) {
            val second = jobs[1].await()
            return second.isSuccess
        }
        return false
    } catch (e: Exception) {
        return Log.e("DebugLog updateVersion", "❌ Lỗi khi updateVersion", e)
    }
}
