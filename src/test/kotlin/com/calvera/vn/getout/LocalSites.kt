package com.calvera.vn.getout

import com.lagradost.nicehttp.Requests
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * Test stand-in for the source sites: sets the global [app] to a Requests whose client answers
 * "<host>/<path>" from the test resource sites/<host>/<path> (query ignored; a directory gives its
 * index.html), 404 otherwise.
 * Every request is kept in [seen].
 */
object LocalSites {
    val seen: MutableList<Request> = java.util.Collections.synchronizedList(mutableListOf())

    fun install() {
        seen.clear()
        app = Requests(OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request().also { seen += it }
            val path = "/sites/${req.url.host}${req.url.encodedPath}"
            // A path naming a directory (or ending in '/') is answered from its index.html, as stubs/web does.
            val file = LocalSites::class.java.getResource(path)?.takeIf { java.io.File(it.toURI()).isFile }
                ?: LocalSites::class.java.getResource(path.removeSuffix("/") + "/index.html")
            Response.Builder().request(req).protocol(Protocol.HTTP_1_1)
                .code(if (file != null) 200 else 404).message(if (file != null) "OK" else "Not Found")
                .body((file?.readBytes() ?: ByteArray(0)).toResponseBody())
                .build()
        }.build())
    }
}
