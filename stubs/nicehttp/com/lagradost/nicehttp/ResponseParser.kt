// Stand-in for com.lagradost.nicehttp (nicehttp library), written here because no registry here serves it.
package com.lagradost.nicehttp

import kotlin.reflect.KClass

/** Turns response text into objects (and objects into JSON for `json =` bodies); the app supplies a Jackson one. */
interface ResponseParser {
    fun <T : Any> parse(text: String, kClass: KClass<T>): T
    fun <T : Any> parseSafe(text: String, kClass: KClass<T>): T?
    fun writeValueAsString(obj: Any): String
}
