/*
 * Wraps an upstream Media3 DataSource so that one open stream can span many successive responses.
 * When a response ends, read closes it and opens a fresh one from the stored spec, so the player
 * never sees end of input. Factory makes one instance per request. open records the spec and opens
 * the first response, read loops over responses, and close clears all state.
 */
package com.calvera.vn.getout

import android.net.Uri
import android.util.Log

import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener

import java.io.EOFException
import java.io.IOException

/**
 * DataSource cho luồng TS vô hạn. Khi server kết thúc một response hoặc trả
 * response rỗng (không có byte TS nào), datasource sẽ mở lại chính DataSpec ban đầu
 * để tiếp tục đọc stream. `read()` không trả -1 cho ExoPlayer nên ExoPlayer không
 * kết thúc playback `ENDED`, đồng thời tránh vòng lặp mở lại vô hạn khi
 * maxEmptyResponses response liên tiếp đều rỗng.
 */
class ReconnectingTsDataSource private constructor(
    private val upstreamFactory: DataSource.Factory,
    private val maxEmptyResponses: Int,
) : DataSource {

    companion object {
        private const val TAG = "DebugLog ReconnectTS"
    }

    class Factory(
        private val upstreamFactory: DataSource.Factory,
        private val maxEmptyResponses: Int = 3,
    ) : DataSource.Factory {
        private var transferListener: TransferListener? = null

        override fun createDataSource(): DataSource {
            return ReconnectingTsDataSource(upstreamFactory, maxEmptyResponses).also {
                transferListener?.let(it::addTransferListener)
            }
        }
    }

    /**
     * Kept so that every newly opened upstream source gets the same listeners.
     */
    private val transferListeners = mutableSetOf<TransferListener>()
    private var originalSpec: DataSpec? = null
    private var currentSource: DataSource? = null
    private var opened = false
    /**
     * Counts only the bytes returned from the current response. This tells an empty response apart
     * from one that carried data.
     */
    private var bytesInCurrentResponse = 0L
    private var consecutiveEmptyResponses = 0

    override fun addTransferListener(transferListener: TransferListener) {
        transferListeners += transferListener
        currentSource?.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        // Any leftover response is closed first, so a second open does not keep the earlier
        // upstream source open.
        closeCurrentSource()
        originalSpec = dataSpec
        bytesInCurrentResponse = 0L
        consecutiveEmptyResponses = 0
        opened = true

        openNextResponse(dataSpec)

        // Luồng live không có độ dài xác định.
        return C.LENGTH_UNSET.toLong()
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (!opened) throw IOException("DataSource chưa được mở")
        if (length == 0) return 0

        // The loop repeats only when a response ends. Any other count, zero included, is returned
        // at once. A positive count also clears the empty-response streak.
        while (true) {
            val source = currentSource
                ?: throw IOException("Không có response TS đang mở")
            val read = source.read(buffer, offset, length)

            if (read != C.RESULT_END_OF_INPUT) {
                if (read > 0) {
                    bytesInCurrentResponse += read
                    consecutiveEmptyResponses = 0
                }
                return read
            }

            val bytesConsumedByResponse = bytesInCurrentResponse
            closeCurrentSource()

            // With maxEmptyResponses 3, responses yielding 0, 0, 0 bytes raise the count to 1, 2,
            // 3, and the third throws EOFException. A response with data in between resets the
            // count, so the sequence 0, data, 0 only reaches 1.
            if (bytesConsumedByResponse == 0L) {
                consecutiveEmptyResponses++
                Log.w(TAG, "Nhận response rỗng: $consecutiveEmptyResponses/$maxEmptyResponses")
                if (consecutiveEmptyResponses >= maxEmptyResponses) {
                    throw EOFException("Có $maxEmptyResponses response TS liên tiếp rỗng")
                }
            } else {
                consecutiveEmptyResponses = 0
            }

            val spec = originalSpec ?: throw IOException("Không tìm thấy DataSpec gốc")
            // DataSpec gốc có thể chứa position/length cũ. Mở lại
            // bằng position=0,length=-1 để request mới vẫn là stream live thay vì
            // đúng đoạn byte response vừa kết thúc.
            openNextResponse(spec.buildUpon().setPosition(0).setLength(C.LENGTH_UNSET.toLong()).build())
        }
    }

    private fun openNextResponse(spec: DataSpec) {
        val source = upstreamFactory.createDataSource()
        // Listeners are attached before open, so the upstream source also reports the transfer
        // that opening starts.
        transferListeners.forEach(source::addTransferListener)
        try {
            source.open(spec)
        } catch (exception: IOException) {
            // If open fails, the new source is closed and the error is rethrown. currentSource
            // stays null, so a later read throws.
            try { source.close() } catch (_: IOException) {}
            throw exception
        }

        currentSource = source
        bytesInCurrentResponse = 0L
    }

    private fun closeCurrentSource() {
        val source = currentSource
        currentSource = null
        source?.close()
    }

    /**
     * Between responses currentSource is null, so the original spec's URI is reported instead.
     */
    override fun getUri(): Uri? = currentSource?.uri ?: originalSpec?.uri

    override fun getResponseHeaders(): Map<String, List<String>> {
        return currentSource?.responseHeaders ?: emptyMap()
    }

    /**
     * After close, read throws until open is called again.
     */
    override fun close() {
        opened = false
        originalSpec = null
        bytesInCurrentResponse = 0L
        consecutiveEmptyResponses = 0
        closeCurrentSource()
    }
}
