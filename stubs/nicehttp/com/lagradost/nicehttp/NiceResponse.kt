// Stand-in for com.lagradost.nicehttp (nicehttp library), written here because no registry here serves it.
package com.lagradost.nicehttp

import okhttp3.Headers
import okhttp3.Response
import okhttp3.ResponseBody
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/** One HTTP response. The body is read once: use either [text]/[document] or [body]. */
class NiceResponse(val okhttpResponse: Response, val parser: ResponseParser?) {
    val code: Int get() = okhttpResponse.code
    val isSuccessful: Boolean get() = okhttpResponse.isSuccessful
    val headers: Headers get() = okhttpResponse.headers
    /** The final URL, after any redirects that were followed. */
    val url: String get() = okhttpResponse.request.url.toString()
    val body: ResponseBody get() = okhttpResponse.body!!

    /** The whole body as a string, decoded with the response charset (read and closed on first use). */
    val text: String by lazy { body.string() }

    /** [text] parsed as HTML, relative links resolved against [url]. */
    val document: Document by lazy { Jsoup.parse(text, url) }

    override fun toString() = "NiceResponse(code=$code, url=$url)"
}
