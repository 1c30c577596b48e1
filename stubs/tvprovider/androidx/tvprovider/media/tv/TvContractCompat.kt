// Stand-in for androidx.tvprovider (TvContractCompat), written here because no registry here serves it.
package androidx.tvprovider.media.tv

import android.content.ContentResolver
import android.content.Context
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns

/**
 * The parts of the Android TV provider contract that ChannelHelper uses. Column names and values
 * are android.media.tv.TvContract's (inlined at compile time); the content Uris are built from its
 * authority, so nothing here needs the API 26 classes at run time.
 */
object TvContractCompat {
    private fun contentUri(path: String): Uri =
        Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(TvContract.AUTHORITY).appendPath(path).build()

    object Channels {
        /** content://android.media.tv/channel */
        @JvmField val CONTENT_URI: Uri = contentUri("channel")
        const val _ID = BaseColumns._ID
        const val COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME
        const val COLUMN_TYPE = TvContract.Channels.COLUMN_TYPE
        const val COLUMN_APP_LINK_INTENT_URI = TvContract.Channels.COLUMN_APP_LINK_INTENT_URI
        const val TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW
    }

    object PreviewProgramColumns {
        const val TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE
    }

    object PreviewPrograms {
        /** content://android.media.tv/preview_program */
        @JvmField val CONTENT_URI: Uri = contentUri("preview_program")
        const val _ID = BaseColumns._ID
        const val COLUMN_CHANNEL_ID = TvContract.PreviewPrograms.COLUMN_CHANNEL_ID
        const val COLUMN_INTERNAL_PROVIDER_ID = TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID
        const val COLUMN_TITLE = TvContract.PreviewPrograms.COLUMN_TITLE
        const val COLUMN_SHORT_DESCRIPTION = TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION
        const val COLUMN_POSTER_ART_URI = TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI
        const val COLUMN_TYPE = TvContract.PreviewPrograms.COLUMN_TYPE
        const val COLUMN_INTENT_URI = TvContract.PreviewPrograms.COLUMN_INTENT_URI
    }

    /** Asks the system to show the channel on the home screen; only API 26+ has this, older ones do nothing. */
    fun requestChannelBrowsable(context: Context, channelId: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TvContract.requestChannelBrowsable(context, channelId)
        }
    }
}
