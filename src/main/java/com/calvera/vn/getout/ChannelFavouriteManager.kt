/*
 * Keeps a list of favourite live channels, capped in size, as JSON in private shared preferences
 * and publishes it through a StateFlow. getChannel loads the stored list, toggleChannel adds or
 * removes one channel and rewrites both the stored JSON and the flow, and clearChannel wipes both.
 * A launch counter in the same preferences decides when getNewFile refreshes two files in the
 * external downloads folder.
 */
package com.calvera.vn.getout

import android.content.Context
import android.os.Environment
import android.util.Log

import androidx.core.content.edit

import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.providers.LiveSearch

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

object ChannelFavouriteManager {

	private const val PREF_NAME = "watch_favourite"
	private const val KEY_FAVOURITE = "channel_favourite"
	private const val MAX_SIZE = 25

	/**
	 * toggleChannel builds its new list from this value, so getChannel should run first, or the
	 * saved favourites get overwritten by a list built from empty.
	 */
	private val _favourite = MutableStateFlow<List<LiveSearch>>(emptyList())
	val favourite: StateFlow<List<LiveSearch>> = _favourite.asStateFlow()

	suspend fun getChannel(context: Context) = withContext(Dispatchers.IO) {
		val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
		// A missing key reads as "[]", and a parse failure is logged and becomes an empty list, so
		// the flow never holds null.
		val json = prefs.getString(KEY_FAVOURITE, "[]") ?: "[]"
		val favouriteList: List<LiveSearch> = try {
			mapper.readValue(json, object : TypeReference<List<LiveSearch>>() {})
		} catch (e: Exception) {
			Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
			null
		} ?: emptyList()
		_favourite.value = favouriteList
	}

	suspend fun toggleChannel(context: Context, channel: LiveSearch?) = withContext(Dispatchers.IO) {
		if (channel == null) return@withContext

		val watchPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
		val launcherPrefs = context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
		val list = _favourite.value.toMutableList()

		// Channels match by url, every entry with that url is removed, and any match makes this
		// call a removal.
		val removed = list.removeAll { it.url == channel.url }
		if (!removed) {
			// At 25 entries a new channel is dropped without saving or updating the flow.
			if (list.size >= MAX_SIZE) return@withContext
			list.add(list.size, channel)
			setupChannelApp(context, channel)
		} else {
			// A missing channelId reads as 0.
			val channelId = launcherPrefs.getLong("channelId", 0)
			ChannelHelper.deleteChannelProgram(context, channelId, channel.title)
		}

		watchPrefs.edit {
			putString(KEY_FAVOURITE, list.toJson())
		}

		_favourite.value = list
	}

	fun clearChannel(context: Context) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
			.edit { remove(KEY_FAVOURITE) }
		_favourite.value = emptyList()
	}

	// Re-downloads the files on the first launch and every fifth launch after a successful download.
	suspend fun checkLaunchCount(context: Context) {
		val watchPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
		var launchCount = watchPrefs.getInt("launch_count", 0)
		// A count of 0 (never stored) or 5 triggers a download. On success the count restarts at
		// 1. On failure it stays as it is, so the next launch tries again.
		if (launchCount >= 5 || launchCount == 0) {
			if (getNewFile(context)) {
				watchPrefs.edit { putInt("launch_count", 1) }
				return
			} else {
				return
			}
		} else {
			launchCount++
			watchPrefs.edit { putInt("launch_count", launchCount) }
		}
	}

	suspend fun getNewFile(context: Context): Boolean {
		return withContext(Dispatchers.IO) {
			val encryptedFile = File(
				context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				"encrypted.dat"
			)
			val m3uFile = File(
				context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				"m3u.txt"
			)

			// Both downloads run at once, and runCatching turns any exception into a failed Result
			// instead of cancelling the other download.
			val jsonDownload = async {
				runCatching {
					val password = SettingsRepository.password.value
					val decryptedJsonLink = CryptoJS.decrypt(password, MainActivity.vappJson)
					val response = app.get(decryptedJsonLink, cacheTime = 0, timeout = 5000L)
					val encrypted = CryptoJS.encrypt(password, response.text)
					encryptedFile.writeText(encrypted)
				}
			}

			val m3uDownload = async {
				runCatching {
					val response = app.get(MainActivity.linkM3u, cacheTime = 0, timeout = 5000L)
					m3uFile.writeText(response.text)
				}
			}

			val jsonOk = jsonDownload.await().isSuccess
			// If the JSON download failed, this returns false without checking the m3u result,
			// though withContext still waits for the m3u download to finish.
			if (!jsonOk) false else m3uDownload.await().isSuccess
		}
	}

}
