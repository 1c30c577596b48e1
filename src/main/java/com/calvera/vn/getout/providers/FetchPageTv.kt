/*
 * Reads an encrypted channel list, preferring a downloaded file over the bundled asset, decrypts
 * it with SettingsRepository's password and parses it as JsonTV. Channels are filed under each of
 * their groups, and one LiveSection is built per group name. Any read, decrypt or parse failure
 * returns null rather than throwing.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.os.Environment
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.CryptoJS
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.mapper
import java.io.File

fun fetchPageTv(context: Context): List<LiveSection>? {

    // A file saved in the app's external downloads folder takes precedence over the copy shipped
    // in assets.
    val data = try {
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "encrypted.dat")

        // Kiểm tra xem file có tồn tại không
        if (file.exists()) {
            // Nếu có, trả về nội dung của file
            file.readText()
        } else {
            // Nếu không, đọc từ assets
            context.assets.open("decrypt.dat").bufferedReader().use { it.readText() }
        }
    } catch (e: Exception) {
        Log.e("DebugLog OnPlus", "fetchPage failed", e)
        return null
    }

    return try {
        val dataDecode = CryptoJS.decrypt(SettingsRepository.password.value, data)
        val dataJson: JsonTV? = dataDecode?.let {
            try {
                mapper.readValue(it, object : TypeReference<JsonTV>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${JsonTV::class.java}", e)
                null
            }
        }
        if(dataJson == null){
            return null
        }

        val liveSearchPage = mutableMapOf<String, MutableList<LiveSearch>>()
        // Giữ thứ tự chèn: nhóm khai báo trước, sau đó nhóm của từng kênh
        val list = mutableSetOf<String>()

        // Declared group titles come first, and a name seen again later keeps its first position,
        // so each section appears once.
        dataJson.group?.forEach {
            if(it.title != null) {
                list.add(it.title!!)
            }
        }
        dataJson.channels?.forEach { it ->
            it.group?.forEach { strName ->
                list.add(strName)
            }

        }
        val groups = list.toList()
        dataJson.channels?.forEach {
            if(it.urls!= null){
                // Channels whose urls cannot be turned into JSON are skipped.
                val urlsJson = AppUtils.toJson(it.urls!!)?:return@forEach
                // The first group doubles as the provider, and channels matching a hidden server
                // prefix are dropped, but their groups still get sections, possibly empty.
                val referrer = it.group?.firstOrNull()?:""
                for (domain in OnPlus.hideJsonServer) {
                    if (referrer.startsWith(domain, ignoreCase = true)) return@forEach
                }
                // Every ".VN" is removed from tvgId, so "VTV1.VN" becomes "VTV1".
                val liveSearch = LiveSearch(it.title ?:"Đang cập nhật", urlsJson, "", "", it.thumbnail, "", playerMode = PlayerMode.TV, tvgId = it.tvgId?.replace(".VN",""), indexChannel = it.channelIndex, provider = referrer)

                for (name in it.group ?: emptyList()) {
                    val currentList = liveSearchPage.getOrPut(name) { mutableListOf() }
                    currentList.add(liveSearch)
                }

            }
        }
        // Section indices start at 100, so the third group gets 102, and groups with no kept
        // channels get an empty list.
        return groups.mapIndexed { index, group ->
            LiveSection(
                provider = group,
                index= index + 100,
                live = liveSearchPage[group] ?: emptyList()
            )
        }
    }catch (e: Exception){
        Log.e("DebugLog OnPlus", "fetchPage failed", e)
        return null
    }

}
