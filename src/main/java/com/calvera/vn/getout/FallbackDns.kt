package com.calvera.vn.getout

import java.net.InetAddress
import okhttp3.Dns

/**
 * Address of the DNS-over-HTTPS server buildDns uses; the system property "getout.doh" points it
 * elsewhere (tests and runs point it at this machine). Read once.
 */
val dohAddress: String = System.getProperty("getout.doh") ?: "1.1.1.1"

/**
 * Asks delegate first; when it fails, asks default.
 */
class FallbackDns(private val delegate: Dns, private val default: Dns) : Dns {
    override fun lookup(hostname: String): List<InetAddress> =
        try {
            delegate.lookup(hostname)
        } catch (e: Exception) {
            default.lookup(hostname)
        }
}
