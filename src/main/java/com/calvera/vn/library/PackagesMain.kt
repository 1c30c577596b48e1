/*
 * Helpers for one shared HTTP stack: builders for a connection pool, DNS, disk cache and a
 * Requests client with a lenient Jackson parser, whose result is stored in app. followRedirects
 * uses app, so app must be assigned first or the lateinit access throws. Also has small utilities
 * for TV detection, null callbacks, parallel mapping and a preferences file.
 */
package com.calvera.vn.library

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.calvera.vn.getout.FallbackDns
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.lagradost.nicehttp.Requests
import com.lagradost.nicehttp.ResponseParser
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

fun isAndroidTV(context: Context): Boolean {
    return context.packageManager.hasSystemFeature("android.software.leanback") ||
            context.packageManager.hasSystemFeature("android.hardware.type.television")
}

/**
 * Runs block only when the receiver is null, then returns the receiver unchanged so calls can keep
 * chaining.
 */
fun <T> T.orElse(block: () -> Unit): T {
    if (this == null) block()
    return this
}

const val USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"

fun prefsProvider(context: Context): SharedPreferences =
    context.getSharedPreferences("backup_mainUrl_prefs", Context.MODE_PRIVATE)

suspend fun followRedirects(
    startUrl: String,
    headers: Map<String, String> = emptyMap(),
    maxRedirects: Int = 10
): String {
    // Returns the final URL without a trailing slash on a 2xx, or an empty string on 4xx/5xx, a
    // missing Location, too many hops or any exception; with maxRedirects 10 the tenth 3xx sets
    // redirects to 10 and returns "".
    return try {
        var currentUrl = startUrl
        var redirects = 0

        while (redirects < maxRedirects) {
            // Redirects are followed by hand so each hop can be resolved and counted
            val response = app.get(currentUrl, headers, allowRedirects = false, timeout = 5_000)
            val code = response.code
            when {
                code in 200..299 -> {
                    return currentUrl.removeSuffix("/")
                }
                code in 300..399 -> {
                    val location = response.headers["Location"] ?: return ""
                    currentUrl = if (location.startsWith("http://", true) ||
                        location.startsWith("https://", true)
                    ) {
                        location
                    } else if (location.startsWith("//")) {
                        "https:$location"
                    } else {
                        URL(URL(currentUrl), location).toString()
                    }
                    redirects++
                }
                code in 400..600 -> {
                    return ""
                }
            }
            if (redirects >= maxRedirects) return ""
        }
        ""
    } catch (e: Exception) {
        Log.e("DebugLog followRedirects", "Error: ${e.message}", e)
        ""
    }
}

/**
 * Runs block concurrently for every item and returns the non-null results in input order; a
 * failing block makes awaitAll throw.
 */
suspend fun <T, R> Iterable<T>.parallelMap(block: suspend (T) -> R?): List<R> = supervisorScope {
    map { item -> async { block(item) } }
        .awaitAll().filterNotNull()
}

/**
 * Unknown JSON properties are ignored instead of failing deserialization.
 */
val mapper = JsonMapper.builder()
    .addModule(kotlinModule())
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    .build()

@Suppress("DEPRECATION")
fun buildRequests(client: OkHttpClient) =
    Requests(
        client,
        responseParser = object : ResponseParser {
            val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            override fun <T : Any> parse(text: String, kClass: KClass<T>): T = mapper.readValue(text, kClass.java)
            // parseSafe turns any parsing exception into null, while parse lets it propagate.
            override fun <T : Any> parseSafe(text: String, kClass: KClass<T>): T? = try { mapper.readValue(text, kClass.java) } catch (e: Exception) { null }
            override fun writeValueAsString(obj: Any): String = mapper.writeValueAsString(obj)
        }
    ).apply {
        defaultHeaders = mapOf("user-agent" to USER_AGENT)
        defaultTimeOut = 30L
    }

lateinit var app: Requests

/**
 * Keeps up to 20 idle connections, each dropped after 5 unused minutes.
 */
fun buildConnectionPool() = ConnectionPool(
    maxIdleConnections = 20,
    keepAliveDuration = 5,
    timeUnit = TimeUnit.MINUTES
)

/**
 * The bootstrap addresses let the DNS-over-HTTPS host be reached without a lookup of its own; the
 * system resolver is passed as the default.
 */
fun buildDns(client: OkHttpClient) = FallbackDns(
    delegate = DnsOverHttps.Builder()
        .client(client)
        .url("https://1.1.1.1/dns-query".toHttpUrl())
        .bootstrapDnsHosts(
            InetAddress.getByName("1.1.1.1"),
            InetAddress.getByName("1.0.0.1")
        )
        .build(),
    default = Dns.SYSTEM
)

/**
 * 50 * 1024 * 1024 = 52,428,800 bytes, stored under the app cache directory.
 */
fun buildCache(context: Context) = Cache(
    directory = File(context.cacheDir, "http_cache"),
    maxSize = 50 * 1024 * 1024L
)
