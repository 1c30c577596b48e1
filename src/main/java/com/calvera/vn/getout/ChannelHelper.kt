/*
 * Manages Android TV home-screen preview channels and their programs through the TV provider's
 * content resolver, with all work on Dispatchers.IO. ensureAppChannel looks up a channel by
 * display name or creates a preview channel whose app link opens MainActivity, and returns its ID.
 * addChannelProgram reads the channel ID stored in the "switch_launcher_prefs" preferences, can
 * first call deleteChannelProgram to drop the program with the same title, and then inserts a
 * movie-type preview program. deleteChannelProgram also caps how many programs the channel stored
 * under "movieId" keeps. Exceptions are caught and logged, and ensureAppChannel returns null when
 * one occurs.
 */
package com.calvera.vn.getout

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.net.toUri
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.TvContractCompat.PreviewPrograms
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object ChannelHelper {

    /**
     * Returns the ID of the first existing channel whose display name exactly equals channelName.
     * If there is none, it inserts a new channel and returns the new ID. It returns null if any
     * step throws. The query has no selection, so it scans every channel row it is given.
     */
    suspend fun ensureAppChannel(context: Context, channelName: String): Long? =
        coroutineScope {
            withContext(Dispatchers.IO) {
                return@withContext try {
                    val contentResolver = context.contentResolver
                    contentResolver.query(
                        TvContractCompat.Channels.CONTENT_URI,
                        arrayOf(TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME),
                        null, null, null
                    )?.use { cursor ->
                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(0)
                            val name = cursor.getString(1)
                            // return@withContext leaves the whole block with the found ID and
                            // skips creation, so repeated calls with the same name reuse one
                            // channel.
                            if (name == channelName) return@withContext id
                        }
                    }
                    val channelLogoUri = "https://cdn.example/app/public/ic_launcher.png".toUri()

                    // Builds an intent: scheme string for the app link. The extra depends on the
                    // name: "Xem tiếp" gets movie="mới", and any other name gets ch="edit".
                    val uriIntent = Intent(Intent.ACTION_VIEW)
                        .setPackage(context.packageName)
                        .setClass(context, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(if (channelName == "Xem tiếp") "movie" else "ch", if (channelName == "Xem tiếp") "mới" else "edit")
                        .toUri(Intent.URI_INTENT_SCHEME)
                    // 2️⃣ Create a new channel
                    val values = ContentValues().apply {
                        put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, channelName)
                        // TYPE_PREVIEW marks this as a home-screen preview channel.
                        put(TvContractCompat.Channels.COLUMN_TYPE, TvContractCompat.Channels.TYPE_PREVIEW)
                        put(TvContractCompat.Channels.COLUMN_APP_LINK_INTENT_URI, uriIntent)
                    }

                    // The !! turns a null insert result into an exception. The outer catch then
                    // logs it and the function returns null.
                    val createdChannelUri = contentResolver.insert(
                        TvContractCompat.Channels.CONTENT_URI,
                        values
                    )!!

                    // 3. Extract channel ID
                    val channelId = ContentUris.parseId(createdChannelUri)
                    // A logo failure is only logged, so the channel ID is still returned.
                    try {
                        ChannelLogoUtils.storeChannelLogo(context, channelId, channelLogoUri)
                    } catch (e: Exception) {
                        Log.w("DebugLog ensureAppChannel", "⚠️ storeChannelLogo failed: ${e.message}")
                    }

                    // Only the channel named "Kênh yêu thích" is asked to become browsable. Other
                    // names are created without that request.
                    if (channelName == "Kênh yêu thích") {
                        try {
                            TvContractCompat.requestChannelBrowsable(context, channelId)
                        } catch (e: Exception) {
                            Log.w("DebugLog ensureAppChannel", "⚠️ requestChannelBrowsable failed: ${e.message}")
                        }
                    }
                    channelId

                } catch (e: Exception) {
                    Log.e("DebugLog ensureAppChannel", "❌ Failed: ${e.message}")
                    null
                }
            }
        }

    /**
     * Makes one pass over all preview programs. It deletes each program in channelId whose
     * internal provider ID equals title. If channelId is also the stored "movieId" channel, it
     * keeps only the maxItems highest-ID programs left in that channel. A missing "movieId" reads
     * as 0.
     */
    suspend fun deleteChannelProgram(context: Context, channelId: Long, title:String, maxItems: Int = 25): Unit =
        withContext(Dispatchers.IO) {
            val contentResolver = context.contentResolver
            val sharedPreferences =
                context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
            val movieId = sharedPreferences.getLong("movieId", 0L)
            try {

                val idList = mutableListOf<Long>()
                contentResolver.query(
                    PreviewPrograms.CONTENT_URI,
                    arrayOf(PreviewPrograms._ID,
                        PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
                        PreviewPrograms.COLUMN_INTENT_URI,
                        PreviewPrograms.COLUMN_CHANNEL_ID
                        ),
                    null, null, null
                )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(0)
                        val internalProviderId = cursor.getString(1)
                        val programChannelId = cursor.getLong(3)
                        // Every program in the movieId channel is collected for the size limit
                        // below, except the one deleted next for its title.
                        if (programChannelId == movieId)
                            idList.add(id)
                        if ((programChannelId == channelId) && (internalProviderId == title)) {
                            contentResolver.delete(
                                ContentUris.withAppendedId(PreviewPrograms.CONTENT_URI, id),
                                null,
                                null
                            )
                            // Taking the row just deleted out of idList keeps the trim below from
                            // trying to delete it a second time.
                            idList.remove(id)
                        }
                    }
                }
                // The trim runs only when the target channel is the movieId channel. For any other
                // channel, the collected IDs go unused.
                if (channelId == movieId) {
                    val sortedIds = idList.sorted()
                    if (sortedIds.size > maxItems) {
                        // Ascending sort plus take removes the lowest IDs. For example, 30
                        // remaining programs with maxItems 25 gives 30 - 25 = 5, so the five
                        // smallest IDs are deleted.
                        val toRemove = sortedIds.take(sortedIds.size - maxItems)
                        for (id in toRemove) {
                            contentResolver.delete(
                                ContentUris.withAppendedId(PreviewPrograms.CONTENT_URI, id),
                                null,
                                null
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("DebugLog addOrReplaceProgram", "❌ Failed: ${e.message}")
            }
        }

    /**
     * Inserts into the channel stored under "channelId" in preferences. If that key is absent it
     * reads as 0, and the function returns without deleting or inserting anything.
     */
    suspend fun addChannelProgram(
        context: Context,
        title: String,
        desc: String,
        posterUrl: String,
        videoUrl: String,
        tvgId:String,
        delete: Boolean = true
    ): Unit = withContext(Dispatchers.IO) {
        try {
            val contentResolver = context.contentResolver
            val sharedPreferences =
                context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
            val channelId = sharedPreferences.getLong("channelId", 0L)
            if (channelId == 0L) return@withContext

            if (delete) {
                // With delete true, any program with the same title in this channel is removed
                // first, so adding a title again replaces it. The size cap also runs here, but
                // only when this channel ID equals the stored movieId.
                deleteChannelProgram(context, channelId,title)
            }

            // 2️⃣ Insert the new program
            val values = ContentValues().apply {
                put(PreviewPrograms.COLUMN_CHANNEL_ID, channelId)
                // The title is stored as the internal provider ID because deleteChannelProgram
                // matches on that column.
                put(PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, title)
                put(PreviewPrograms.COLUMN_TITLE, title)
                put(PreviewPrograms.COLUMN_SHORT_DESCRIPTION, desc)
                put(PreviewPrograms.COLUMN_POSTER_ART_URI, posterUrl)
                put(PreviewPrograms.COLUMN_TYPE, TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                // Each value is passed through Uri.encode so that characters such as & or = stay
                // inside their parameter. For example, the title "A&B" becomes "A%26B".
                put(PreviewPrograms.COLUMN_INTENT_URI, "getout://play?url=${Uri.encode(videoUrl)}&title=${Uri.encode(title)}&tvgId=${Uri.encode(tvgId)}")
            }

            // A null result from insert is not checked. It is only included in the log message
            // below.
            val insertedProgramUri =
                contentResolver.insert(PreviewPrograms.CONTENT_URI, values)

            Log.d("DebugLog addOrReplaceProgram", "✅ Added new program at $insertedProgramUri")

        } catch (e: Exception) {
            Log.e("DebugLog addOrReplaceProgram", "❌ Failed: ${e.message}")
        }
    }

}
