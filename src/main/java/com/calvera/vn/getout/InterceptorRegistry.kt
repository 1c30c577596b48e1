/*
 * Keeps one shared, ordered list of rules that rewrite OkHttp requests whose URL matches.
 * intercept passes the request through each matching rule in insertion order, then sends the final
 * request on.
 */
package com.calvera.vn.getout

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

object InterceptorRegistry {

    data class Rule(
        val id: String,
        val match: (HttpUrl) -> Boolean,
        val apply: (Request) -> Request
    )

    /**
     * Copy-on-write lets add, remove or clear run while intercept iterates; the loop works on a
     * snapshot.
     */
    private val rules = CopyOnWriteArrayList<Rule>()

    fun add(rule: Rule) {
        rules += rule
    }

    fun remove(id: String) {
        rules.removeAll { it.id == id }
    }

    fun clear() {
        rules.clear()
    }

    /** OkHttp interceptor entry point */
    fun intercept(chain: Interceptor.Chain): Response {
        var req = chain.request()
        val url = req.url

        for (r in rules) {
            if (r.match(url)) {
                req = r.apply(req)
            }
        }
        return chain.proceed(req)
    }
}
