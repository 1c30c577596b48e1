/*
 * Plain stand-ins for the decoder of the app's hidden strings (the password in assets/js.dat, the
 * channel database, its URL, the update URL). They decode nothing: decrypt and encrypt give an
 * empty string and extractPass gives null, so each caller takes its own fallback.
 */
package com.calvera.vn.getout

object CryptoJS {
    @Suppress("UNUSED_PARAMETER")
    fun decrypt(password: String, data: String): String = ""

    @Suppress("UNUSED_PARAMETER")
    fun encrypt(password: String, data: String): String = ""
}

@Suppress("UNUSED_PARAMETER")
fun extractPass(decrypted: String): String? = null
