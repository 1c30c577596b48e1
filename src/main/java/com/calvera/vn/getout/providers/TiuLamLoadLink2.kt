package com.calvera.vn.getout.providers

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadLink(tagUrl:String) : List<StreamSource>? {
    try {
        val deferredJs = async { jsDeferred(tagUrl) }
        // id is the text after the last "-", e.g. "tran-123" gives "123"; with no "-" it is the
        // whole tagUrl.
        val id = tagUrl.substringAfterLast("-")
        val deferredLive = async { isLiveDeferred(id) } // gọi song song với deferredJs
        val deferredParse = async { parseDeferred(id) }

        // đợi JS xong (không cần value)
        deferredJs.await()
        // A null isLive result falls back to "gà", so TiuLam.blv is always set before the parse
        // result is awaited.
        val threads = deferredLive.await()?:"gà" // đợi luồng tính isLive xong
        TiuLam.blv = threads
        val vangData = deferredParse.await() ?: return null // đợi parseDeferred

        // build list stream nếu không null
        val candidates = listOfNotNull(
            vangData.hd1?.let { "HD1" to it },
            vangData.hd2?.let { "HD2" to it },
            vangData.hd3?.let { "HD3" to it },
            vangData.sd1?.let { "SD1" to it },
            vangData.sd2?.let { "SD2" to it },
            vangData.sd3?.let { "SD3" to it },
            vangData.source?.let { "QT" to it }
        )

        // Order follows candidates (HD1 to HD3, SD1 to SD3, then QT); blank URLs are dropped, so
        // the list can be empty.
        val sourceList: MutableList<StreamSource> = candidates.mapNotNull { (quality, rawUrl) ->
            val url = rawUrl.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            StreamSource(
                quality,
                file = StreamFile(
                    url = url,
                    type = StreamType.HLS,
                    headers = mapOf(
                        "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                        "referer" to tagUrl
                    )
                )
            )
        }.toMutableList()

        return sourceList
    }catch (e:Exception){
        Log.e("DebugLog loadLink","❌ Lỗi khi loadLink $tagUrl",e)
        return null
    }
}
