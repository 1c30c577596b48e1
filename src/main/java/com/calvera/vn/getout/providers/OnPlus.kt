package com.calvera.vn.getout.providers

import android.content.Context
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.USER_AGENT
import com.calvera.vn.getout.app
import com.calvera.vn.getout.mapper
import kotlinx.coroutines.coroutineScope
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * OnPlus (onplus.com.vn, events API at vinasports): the highlights/news sections and the link
 * resolvers of the TV list. The work is done by the files beside it (fetchEventSections,
 * loadLinkStreams, loadAllLink, fetchPageTv, fetchM3uSections, the Parse*Task labels).
 */
object OnPlus {
    private const val mainUrl = "https://onplus.com.vn"

    val header = mapOf("user-agent" to USER_AGENT, "origin" to mainUrl, "referer" to "$mainUrl/")

    // Channel groups (prefix) and M3U servers (part of the name) left out of the TV list.
    val hideJsonServer = listOf<String>()
    val hideM3UServer = listOf<String>()

    suspend fun fetchPage(): List<LiveSection>? = fetchEventSections()

    suspend fun loadLink(url: String): List<StreamSource>? = loadLinkStreams(url)

    suspend fun loadAllLink(urlTV: String): List<StreamSource>? = coroutineScope { this.loadAllLink(urlTV) }

    fun fetchPageTV(context: Context): List<LiveSection>? = fetchPageTv(context)

    fun fetchPageM3U(context: Context): List<LiveSection>? = fetchM3uSections(context)

    // The page's embedded Next.js data, null when the page or its script can't be read.
    private suspend fun nextData(url: String): DetailOnPlus? = try {
        AppUtils.tryParseJson<DetailOnPlus>(
            app.get(url, headers = header).document.selectFirst("script#__NEXT_DATA__")?.data()
        )
    } catch (e: Exception) {
        null
    }

    /** The events API failed: the sections (screenblocks) of the home page's own data. */
    suspend fun fallBackJson(): ArrayList<DataOnPlus>? = nextData(mainUrl)?.props?.pageProps?.screenblocks

    /** The video page had no data: its Next.js data route, built with the home page's build id. */
    suspend fun fallBackStream(tagUrl: String): List<StreamSource>? {
        val buildId = nextData(mainUrl)?.buildId ?: return null
        val path = tagUrl.removePrefix(mainUrl).substringBefore("?").trimEnd('/').ifEmpty { "/index" }
        val query = tagUrl.substringAfter("?", "")
        val initVideo = getPropsOnPlusJson("$mainUrl/_next/data/$buildId$path.json?$query", header)
            ?.pageProps?.initVideo ?: return null
        return getStream(listOf(initVideo.url, initVideo.link))
    }

    /** One source per usable link, in the given order. */
    fun getStream(links: List<String?>): List<StreamSource>? =
        links.filterNotNull().filter { it.isNotBlank() }
            .mapIndexed { i, url -> StreamSource("SV#${i + 1}", StreamFile(url, streamType(url))) }
            .ifEmpty { null }

    private fun streamType(url: String) = when {
        url.contains(".mpd", true) -> StreamType.DASH
        url.contains(".m3u8", true) -> StreamType.HLS
        url.contains(".flv", true) -> StreamType.FLV
        else -> StreamType.MP4
    }

    // The entry's request as its httpConfig describes it (GET unless POST is named).
    private suspend fun request(tv: UrlsTV): String? {
        val url = tv.url ?: return null
        val headers = tv.httpConfig?.headers ?: tv.headers ?: emptyMap()
        return if (tv.httpConfig?.method.equals("POST", true))
            app.post(url, headers = headers, requestBody = (tv.httpConfig?.body ?: "").toRequestBody()).text
        else app.get(url, headers = headers).text
    }

    /** "parser": the first piece of the page that starts with startWith and ends with endWith. */
    suspend fun parseByMarker(tv: UrlsTV, label: String): StreamSource? {
        val text = request(tv)?.replace("\\/", "/") ?: return null
        val start = tv.startWith ?: return null
        val match = Regex(Regex.escape(start) + ".*?" + Regex.escape(tv.endWith ?: "\"")).find(text) ?: return null
        val url = if (tv.endWith == null) match.value.dropLast(1) else match.value
        return StreamSource(label, StreamFile(url, streamType(url), headers = tv.headers))
    }

    /** "json": the string at jsonPath (dots, [n] or .n for arrays, optional leading $) of the answer. */
    suspend fun parseJsonUrl(tv: UrlsTV, label: String): StreamSource? {
        var node = mapper.readTree(request(tv) ?: return null)
        for (key in (tv.jsonPath ?: return null).removePrefix("$").split('.', '[', ']').filter { it.isNotEmpty() }) {
            node = (if (node.isArray) node.get(key.toIntOrNull() ?: return null) else node.get(key)) ?: return null
        }
        val url = node.asText().takeIf { it.startsWith("http") } ?: return null
        return StreamSource(label, StreamFile(url, streamType(url), headers = tv.headers))
    }

    /** "flow": the API answers a JsonFlowApi whose data is the next request (a "json" one when it names a jsonPath). */
    suspend fun parseFlowApi(tv: UrlsTV, label: String): StreamSource? {
        val flow = mapper.readValue(request(tv) ?: return null, JsonFlowApi::class.java).data ?: return null
        val url = flow.url ?: return null
        if (flow.jsonPath == null) return StreamSource(label, StreamFile(url, streamType(url), headers = flow.headers))
        val next = UrlsTV(
            url = url, provider = flow.provider, headers = flow.headers, jsonPath = flow.jsonPath,
            httpConfig = HttpConfigTV(method = flow.httpConfig?.method, headers = flow.httpConfig?.headers)
        )
        repeat(maxOf(1, flow.maxRetry ?: 1)) {
            runCatching { parseJsonUrl(next, label) }.getOrNull()?.let { return it }
        }
        return null
    }

    /** "webview": the page of a Shaka player; its manifest URL and its ClearKey pairs, if any. */
    suspend fun parseShakaUrl(url: String, label: String): StreamSource? {
        val text = app.get(url).text.replace("\\/", "/")
        val manifest = Regex("https?://[^\"'\\s]+?\\.(mpd|m3u8)[^\"'\\s]*").find(text)?.value ?: return null
        val keys = Regex("[\"']([0-9a-fA-F]{32})[\"']\\s*:\\s*[\"']([0-9a-fA-F]{32})[\"']").findAll(text)
            .map { DrmKey(it.groupValues[1], it.groupValues[2]) }.toList()
        return StreamSource(label, StreamFile(manifest, streamType(manifest), drmKeys = keys.ifEmpty { null }))
    }
}
