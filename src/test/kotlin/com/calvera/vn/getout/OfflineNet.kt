package com.calvera.vn.getout

/**
 * Keeps a test that starts the app on this machine: unless the run already points the proxies at
 * the stand-in, the DNS-over-HTTPS host and every proxied request go to a closed local port
 * (127.* is never proxied, so local test servers are reached directly).
 */
object OfflineNet {
    private val keys = listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "getout.doh")
    private var set = false

    fun on() {
        if (System.getProperty("https.proxyHost") != null) return
        set = true
        keys.forEach { System.setProperty(it, if (it.endsWith("Port")) "9" else "127.0.0.1") }
    }

    fun off() {
        if (set) keys.forEach { System.clearProperty(it) }
        set = false
    }
}
