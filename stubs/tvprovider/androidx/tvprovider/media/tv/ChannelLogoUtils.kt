// Stand-in for androidx.tvprovider (ChannelLogoUtils), written here because no registry here serves it.
package androidx.tvprovider.media.tv

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri
import android.util.Log
import java.net.HttpURLConnection
import java.net.URL

object ChannelLogoUtils {
    private const val TAG = "ChannelLogoUtils"
    private const val TIMEOUT_MS = 10_000

    /**
     * Loads the image at [logoUri] (http(s), or anything the ContentResolver opens: content, file,
     * android.resource) and stores it as the channel's logo at content://android.media.tv/channel/<id>/logo.
     * Blocking; returns false when the image can't be loaded or written.
     */
    fun storeChannelLogo(context: Context, channelId: Long, logoUri: Uri): Boolean {
        val logo = try {
            loadBitmap(context, logoUri)
        } catch (e: Exception) {
            Log.i(TAG, "Can't load $logoUri: $e")
            null
        } ?: return false
        return try {
            context.contentResolver.openOutputStream(TvContract.buildChannelLogoUri(channelId))
                ?.use { logo.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            Log.i(TAG, "Can't store the logo of channel $channelId: $e")
            false
        } finally {
            logo.recycle()
        }
    }

    private fun loadBitmap(context: Context, uri: Uri): Bitmap? = when (uri.scheme?.lowercase()) {
        "http", "https" -> {
            val connection = URL(uri.toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                connection.inputStream.use(BitmapFactory::decodeStream)
            } finally {
                connection.disconnect()
            }
        }
        ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE ->
            context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream)
        else -> null
    }
}
