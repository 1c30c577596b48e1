/*
 * Finds the module script on the page at tagUrl and stores its absolute address in TiuLam.jsUrl.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.app
import java.net.URL

suspend fun loadLinkJsDeferred(
    tagUrl: String,
) : Result<Unit> = runCatching {
    val res = app.get(tagUrl)
    val doc = res.document
    // If the page has no module script with a src, a fixed asset path is used.
    val jsPath = doc.selectFirst("script[type=module][src]")?.attr("src")
        ?: "/assets/index-C9Al4z29.js"
    // Resolving against tagUrl turns a relative path into a full url, and any failure becomes a
    // failed Result.
    TiuLam.jsUrl = URL(URL(tagUrl), jsPath).toString()
}
