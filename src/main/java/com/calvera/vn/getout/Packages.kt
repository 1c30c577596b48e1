/*
 * Sets up a shared HTTP stack and small coroutine helpers. buildRequests wraps an OkHttpClient in
 * a nicehttp Requests with Jackson parsing and a browser user agent, while buildDns,
 * buildConnectionPool and buildCache build pieces for such a client. The global app must be
 * assigned before followRedirects or getCurrentVersionCode run, since both send requests through
 * it. ioFetchBackup and parallelMap add per-attempt timeouts with retries, and concurrent mapping,
 * to suspend calls. getCurrentVersionCode compares the installed version code with a fetched
 * Update and stores the outcome in MainActivity and SettingsRepository.
 */
package com.calvera.vn.getout

import android.content.Context
import android.os.Build
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.kotlinModule
import com.lagradost.nicehttp.Requests
import com.lagradost.nicehttp.ResponseParser
import java.io.File
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

const val USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var app: Requests

/**
 * JSON fields with no matching property are ignored instead of failing the read.
 */
val mapper: JsonMapper = JsonMapper.builder()
    .addModule(kotlinModule())
    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    .build()

// Runs block when the receiver is null; the receiver is returned unchanged.
inline fun <T> T.orElse(block: () -> Unit): T {
    if (this == null) {
        block()
    }
    return this
}

fun buildRequests(client: OkHttpClient): Requests {
    val requests = Requests(
        baseClient = client,
        responseParser = object : ResponseParser {
            // The parser has its own mapper with the same unknown-field setting, so parse and
            // parseSafe also tolerate extra fields.
            val mapper = jacksonObjectMapper().configure(
                DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false
            )
            override fun <T : Any> parse(text: String, kClass: KClass<T>): T =
                mapper.readValue(text, kClass.java)

            // Any parse error becomes null instead of an exception.
            override fun <T : Any> parseSafe(text: String, kClass: KClass<T>): T? =
                try { mapper.readValue(text, kClass.java) } catch (_: Exception) { null }

            override fun writeValueAsString(obj: Any): String =
                mapper.writeValueAsString(obj)
        }
    )
    requests.defaultHeaders = mapOf(
        "user-agent" to USER_AGENT
    )
    requests.defaultTimeOut = 30L
    return requests
}

suspend fun followRedirects(
    startUrl: String,
    headers: Map<String, String> = emptyMap(),
    maxRedirects: Int = 10
): String {
    var url = startUrl
    var hop = 0
    while (hop < maxRedirects) {
        val res = app.get(url, headers = headers, allowRedirects = false)
        // Each request disables automatic redirects, so hops are walked by hand. Any status
        // outside 300..399 ends the walk and returns the URL that produced it, not the response.
        if (res.code !in 300..399) return url

        val loc = res.headers["Location"] ?: throw Exception("Redirect without Location at $url")
        // Resolve relative → absolute
        url = when {
            loc.startsWith("http://", true) || loc.startsWith("https://", true) -> loc
            // Protocol-relative locations are given https; anything else is resolved against the
            // current URL, so a Location of z from .../x/y becomes .../x/z.
            loc.startsWith("//") -> "https:$loc"
            else -> URL(URL(url), loc).toString()
        }
        // With maxRedirects 10, a tenth consecutive 3xx ends the loop and throws.
        hop++
    }
    throw Exception("Too many redirects (${maxRedirects}) from $startUrl")
}
suspend inline fun <T> ioFetchBackup(
    timeoutSec: Long = 15,
    retries: Int = 1,
    crossinline block: suspend () -> T
): T = withContext(Dispatchers.IO) {
    var lastErr: Throwable? = null
    // Runs retries + 1 attempts, each with its own timeoutSec limit. With retries 1, attempt 0
    // fails, waits 300 ms, then attempt 1 runs. If that also fails, no delay follows and the last
    // error is thrown.
    repeat(retries + 1) { attempt ->
        try {
            return@withContext withTimeout(timeoutSec.seconds) { block() }
        } catch (ce: CancellationException) {
            // Không retry khi bị cancel; an attempt that timed out is retried like a failure.
            if (ce !is TimeoutCancellationException) throw ce
            lastErr = ce
            if (attempt < retries) delay(300L * (attempt + 1))
        } catch (e: Throwable) {
            lastErr = e
            if (attempt < retries) delay(300L * (attempt + 1)) // backoff nhẹ
        }
    }
    // Reached only after every attempt has failed. With retries below 0, no attempt runs and the
    // fallback exception is thrown.
    throw lastErr ?: IllegalStateException("ioFetch failed")
}

/**
 * Keeps up to 20 idle connections, each for at most 5 minutes.
 */
fun buildConnectionPool() = ConnectionPool(20, 5, TimeUnit.MINUTES)

fun buildDns(client: OkHttpClient): Dns {
    val doh = DnsOverHttps.Builder()
        .client(client)
        .url("https://$dohAddress/dns-query".toHttpUrl())
        .bootstrapDnsHosts(
            InetAddress.getByName(dohAddress),
            InetAddress.getByName("1.0.0.1")
        )
        .build()
    // The DoH resolver and the system resolver are both handed to FallbackDns.
    return FallbackDns(doh, Dns.SYSTEM)
}

fun buildCache(context: Context): Cache {
    val cacheDir = File(context.cacheDir, "http_cache")
    // 50 MiB, that is 52,428,800 bytes.
    return Cache(cacheDir, 50L * 1024 * 1024)
}

/**
 * Each element gets its own async. awaitAll keeps the input order, and filterNotNull drops null
 * results.
 */
suspend fun <T, R : Any> Iterable<T>.parallelMap(block: suspend (T) -> R?): List<R> =
    supervisorScope { map { async { block(it) } }.awaitAll().filterNotNull() }

suspend fun getCurrentVersionCode(context: Context): Triple<Boolean, String, String> {
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    // longVersionCode exists from API 28 (P); older devices read the int versionCode.
    val currentVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        packageInfo.longVersionCode
    } else {
        @Suppress("DEPRECATION")
        packageInfo.versionCode.toLong()
    }
    try {
        val password = SettingsRepository.password.value
        // The password decrypts an embedded ciphertext to get the URL fetched next.
        val arrayUrlFile = CryptoJS.decrypt(
            password, "U2FsdGVmV32Q/dMGrm0nLqPVaBJE3pf8iDLcJcsDv+TbKhZ80YOTgpIgM+13aO6O8uxrw3Ykn99ZthZlcwGt52GWx+R70MfYbfSD4Uf9pK5xJnyofgJWNLa5j7hsd+7KFDCuzlxgcE3D33izfeFQ1y=="
        )
        val fileSign= app.get(arrayUrlFile)
        val listVersion = AppUtils.tryParseJson<Update>(fileSign.text) ?: return Triple(false, "Lỗi cập nhật", "crash")
        MainActivity.linkUpdate = listVersion.file
        // Holds the Update only when it is newer, otherwise null. With installed 41 and remote 42,
        // update is set and Triple(true, name, sign) is returned; with remote 41, update is null
        // and the first value is false.
        SettingsRepository.update.value = listVersion.takeIf { it.code > currentVersionCode }
        if (listVersion.code > currentVersionCode) {
            return Triple(true, listVersion.name, listVersion.sign)
        } else {
            return Triple(false, listVersion.name, listVersion.sign)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        println("❌ DebugLog Lỗi khi updateText: ${e.message}")
    }
    // Reached after any other exception, giving the same result as a parse failure.
    return Triple(false, "Lỗi cập nhật", "crash")
}
