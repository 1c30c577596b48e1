/*
 * Owns one process-wide ExoPlayer, together with its OkHttp data sources, disk cache and HLS
 * source factory. init must run before player, playerOrNull or release, because those read
 * lateinit fields. Every network read goes through one OkHttp client whose interceptor defers to
 * InterceptorRegistry. release drops that registry's "supper" entry, then stops and frees the
 * player and the cache. createPlayer is separate: it returns an extra player the caller owns.
 */
package com.calvera.vn.getout

import android.app.Application
import android.util.Base64
import android.util.Log

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

import com.calvera.vn.getout.providers.DrmKey
import com.calvera.vn.getout.providers.StreamFile
import com.calvera.vn.getout.providers.StreamType

import java.io.File

import okhttp3.OkHttpClient

object PlayerManager {

    private var recache = false
    /**
     * Replaced on every init call and read through player or playerOrNull.
     */
    private lateinit var exo: ExoPlayer
    /**
     * Returns null after release instead of throwing; before the first init it still fails, since
     * exo is lateinit.
     */
    fun playerOrNull(): ExoPlayer? = if (released) null else exo
    internal lateinit var loggingFactory: DataSource.Factory
    private lateinit var cache: SimpleCache
    internal lateinit var cacheFactory: DataSource.Factory
    internal lateinit var liveFactory: HlsMediaSource.Factory
    /**
     * Set by release and cleared by init; both accessors check it.
     */
    private var released = false

    /**
     * Shares the object's lock with release, so it never hands out the player while release is
     * running.
     */
    @Synchronized
    fun player(): ExoPlayer {
        if (released) throw IllegalStateException("Player has been released, call init() again")
        return exo
    }


    /**
     * Rebuilds the HTTP and HLS factories and a new ExoPlayer on each call; the cache and its
     * factory are kept once made.
     */
    fun init(app: Application) {
        // Clears the released flag so the accessors return the player built below.
        if (!::exo.isInitialized || released) {
            released = false
        }
        // OkHttp + single logging wrapper (no double logger)
        val upstream = OkHttpClient.Builder().followRedirects(true)
            .addInterceptor{chain -> InterceptorRegistry.intercept(chain) }
            .build()
        // Every data source made from here shares the single OkHttp client above.
        val okFactory = OkHttpDataSource.Factory(upstream)

        // logging for streaming and for cache misses
        loggingFactory = DataSource.Factory {
            val src = okFactory.createDataSource()
            // A pass-through wrapper: open, read, close, URI and transfer listeners all forward to
            // a fresh OkHttp source.
            object : DataSource {
                override fun open(dataSpec: DataSpec): Long {
                    return src.open(dataSpec)
                }
                override fun addTransferListener(transferListener: TransferListener) =
                    src.addTransferListener(transferListener)
                override fun close() = src.close()
                override fun getUri() = src.uri
                override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
                    src.read(buffer, offset, length)
            }
        }

        // A SimpleCache must not be opened twice on one folder, so it is built only on the first
        // init.
        if (!::cache.isInitialized) {
            recache = false
            // 100MB cache
            val evictor = LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024)
            cache = SimpleCache(File(app.cacheDir, "media_cache"), evictor, StandaloneDatabaseProvider(app))
            // Cache misses are fetched through loggingFactory; FLAG_IGNORE_CACHE_ON_ERROR sends a
            // request to the network after a cache error.
            cacheFactory = CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(loggingFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }

        // Chunkless preparation lets HLS prepare from playlist data alone when codecs are
        // declared, skipping an initial segment download.
        liveFactory = HlsMediaSource.Factory(loggingFactory)
            .setAllowChunklessPreparation(true)

// Leaner buffering for instant starts.
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                15_000,  // minBufferMs: start decoding quickly with smaller queue
                60_000,  // maxBufferMs: allow larger growth on fast nets
                2_500,   // bufferForPlaybackMs: lower initial startup
                5_000    // bufferForPlaybackAfterRebufferMs: after stalls
            )
            .build()

// Prefer extension decoders, fall back to others on failure
        val renderersFactory = DefaultRenderersFactory(app)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)

        // Audio focus handling is on, so this player pauses or ducks when another app takes focus.
        exo = ExoPlayer.Builder(app)
            .setTrackSelector(buildTrackSelector(app))
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                true // handles audio focus
            ).build()

    }

    /**
     * Same buffering and decoders as init, but audio focus is off and the builder's default source
     * factory is used, bypassing the cache and liveFactory; nothing keeps this player, so the
     * caller must release it.
     */
    fun createPlayer(app: Application): ExoPlayer {

        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                15_000,
                60_000,
                2_500,
                5_000
            )
            .build()

        return ExoPlayer.Builder(app)
            .setTrackSelector(buildTrackSelector(app))
            .setLoadControl(loadControl)
            .setRenderersFactory(
                DefaultRenderersFactory(app)
                    .setEnableDecoderFallback(true)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            )
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                false // does not handle audio focus
            )
            .build()
    }

    @Synchronized
    fun release() {

        InterceptorRegistry.remove("supper")
        // Set before teardown, so playerOrNull returns null from here on, and player throws once
        // this lock is freed.
        released = true
        exo.playWhenReady = false
        exo.stop()
        exo.clearMediaItems()
        exo.release()
        // Frees the cache folder so another SimpleCache may open it.
        cache.release()

        // The identity hash tells player instances apart across init and release cycles in the
        // log.
        Log.i("PM", "Exo released: ${System.identityHashCode(exo)}")
    }
}

fun buildTrackSelector(app: Application): DefaultTrackSelector = DefaultTrackSelector(app)

/** Height of the video now playing, e.g. "1080p" ("0p" before the first frame). */
fun Player.getVideoQuality(): String = "${videoSize.height}p"

/**
 * Plays one StreamFile. The main player reads through PlayerManager's factories, its headers going
 * through InterceptorRegistry under the "supper" rule; the multi-view player (pip) keeps its
 * headers on its own OkHttp source and leaves that rule alone.
 */
fun playWithStream(player: ExoPlayer, file: StreamFile, pip: Boolean = false) {
    val headers = file.headers.orEmpty()
    val factory: DataSource.Factory = if (pip) {
        OkHttpDataSource.Factory(OkHttpClient()).setDefaultRequestProperties(headers)
    } else {
        InterceptorRegistry.remove("supper")
        if (headers.isNotEmpty()) InterceptorRegistry.add(InterceptorRegistry.Rule("supper", { true }) { req ->
            req.newBuilder().apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        })
        PlayerManager.loggingFactory
    }
    val item = MediaItem.Builder().setUri(file.url)
    val source: MediaSource = when (file.type) {
        StreamType.HLS -> (if (pip) HlsMediaSource.Factory(factory).setAllowChunklessPreparation(true) else PlayerManager.liveFactory)
            .createMediaSource(item.setMimeType(MimeTypes.APPLICATION_M3U8).build())
        StreamType.DASH -> DashMediaSource.Factory(factory).apply {
            val keys = file.drmKeys
            if (!keys.isNullOrEmpty()) {
                val drm = DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(LocalMediaDrmCallback(clearKeyJson(keys).toByteArray()))
                setDrmSessionManagerProvider { drm }
                item.setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID).build())
            }
        }.createMediaSource(item.setMimeType(MimeTypes.APPLICATION_MPD).build())
        StreamType.MP4 -> ProgressiveMediaSource.Factory(if (pip) factory else PlayerManager.cacheFactory)
            .createMediaSource(item.build())
        StreamType.FLV -> ProgressiveMediaSource.Factory(factory).createMediaSource(item.build())
    }
    player.setMediaSource(source)
    player.prepare()
    player.playWhenReady = true
}

/** ClearKey licence for LocalMediaDrmCallback: hex kid/key pairs as base64url, no padding. */
private fun clearKeyJson(keys: List<DrmKey>): String {
    fun b64(hex: String) = Base64.encodeToString(hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray(),
        Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    return keys.joinToString(",", "{\"keys\":[", "],\"type\":\"temporary\"}") {
        "{\"kty\":\"oct\",\"kid\":\"${b64(it.kid)}\",\"k\":\"${b64(it.key)}\"}"
    }
}
