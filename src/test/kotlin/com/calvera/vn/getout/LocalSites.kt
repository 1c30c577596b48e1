package com.calvera.vn.getout

import com.lagradost.nicehttp.Requests
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Test stand-in for the source sites: sets the global [app] to a Requests whose client sends
 * "https://<host>/<path>" to a local HTTP server, which answers from the test resource
 * sites/<host>/<path> (query ignored; a directory gives its index.html), 404 otherwise.
 * Every request is kept in [seen]; those [down] picks fail as an unreachable host would.
 */
object LocalSites {
    val seen: MutableList<Request> = java.util.Collections.synchronizedList(mutableListOf())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = "/sites${exchange.requestURI.rawPath}"
            // A path naming a directory (or ending in '/') is answered from its index.html, as stubs/web does.
            val file = LocalSites::class.java.getResource(path)?.takeIf { java.io.File(it.toURI()).isFile }
                ?: LocalSites::class.java.getResource(path.removeSuffix("/") + "/index.html")
            val body = file?.readBytes() ?: ByteArray(0)
            exchange.sendResponseHeaders(if (file != null) 200 else 404, if (body.isEmpty()) -1 else body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    fun install(down: (Request) -> Boolean = { false }) {
        seen.clear()
        app = Requests(OkHttpClient.Builder().addInterceptor { chain ->
            val req = chain.request().also { seen += it }
            if (down(req)) throw java.io.IOException("unreachable ${req.url.host}")
            val local = req.newBuilder().url("http://127.0.0.1:${server.address.port}/${req.url.host}${req.url.encodedPath}")
            // The answer keeps the site's url, so pages resolve their links against it.
            chain.proceed(local.build()).newBuilder().request(req).build()
        }.build())
    }
}
