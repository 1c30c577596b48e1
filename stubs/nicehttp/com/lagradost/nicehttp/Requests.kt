// Stand-in for com.lagradost.nicehttp (nicehttp library), written here because no registry here serves it.
package com.lagradost.nicehttp

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Coroutine HTTP helper on top of the given OkHttp client.
 * Timeouts are in seconds; 0 keeps the client's own. [defaultHeaders] go on every request,
 * per-call headers with the same name replace them.
 */
class Requests(
    var baseClient: OkHttpClient = OkHttpClient(),
    var defaultHeaders: Map<String, String> = emptyMap(),
    var defaultTimeOut: Long = 0L,
    var responseParser: ResponseParser? = null,
) {
    suspend fun get(
        url: String,
        headers: Map<String, String> = emptyMap(),
        allowRedirects: Boolean = true,
        cacheTime: Int = 0,
        timeout: Long = 0L,
    ): NiceResponse = execute(
        request(url, headers, cacheTime).get().build(),
        allowRedirects, timeout,
    )

    /** The body is [requestBody], else [data] as a form, else empty. */
    suspend fun post(
        url: String,
        headers: Map<String, String> = emptyMap(),
        data: Map<String, String>? = null,
        requestBody: RequestBody? = null,
    ): NiceResponse {
        val body = requestBody
            ?: data?.let { fields -> FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build() }
            ?: ByteArray(0).toRequestBody(null)
        return execute(request(url, headers, 0).post(body).build(), true, 0L)
    }

    private fun request(url: String, headers: Map<String, String>, cacheTime: Int): Request.Builder {
        val allHeaders = Headers.Builder().apply { (defaultHeaders + headers).forEach { (k, v) -> set(k, v) } }.build()
        return Request.Builder().url(url).headers(allHeaders).apply {
            if (cacheTime > 0) cacheControl(CacheControl.Builder().maxAge(cacheTime, TimeUnit.MINUTES).build())
        }
    }

    private suspend fun execute(request: Request, allowRedirects: Boolean, timeout: Long): NiceResponse {
        val seconds = if (timeout > 0) timeout else defaultTimeOut
        val client = baseClient.newBuilder()
            .followRedirects(allowRedirects)
            .followSslRedirects(allowRedirects)
            .apply {
                if (seconds > 0) {
                    connectTimeout(seconds, TimeUnit.SECONDS)
                    readTimeout(seconds, TimeUnit.SECONDS)
                    writeTimeout(seconds, TimeUnit.SECONDS)
                }
            }
            .build()
        return NiceResponse(client.newCall(request).await(), responseParser)
    }
}

/** Runs the call on OkHttp's dispatcher; cancelling the coroutine cancels the call. */
private suspend fun Call.await(): Response = suspendCancellableCoroutine { cont ->
    cont.invokeOnCancellation { cancel() }
    enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            cont.resume(response) { _, value, _ -> value.close() }
        }

        override fun onFailure(call: Call, e: IOException) {
            cont.resumeWithException(e)
        }
    })
}
