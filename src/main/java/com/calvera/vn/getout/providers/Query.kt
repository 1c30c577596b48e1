/*
 * Immutable triple of a field name, a type string and a value of any type, which may be null.
 */
package com.calvera.vn.getout.providers

data class Query(val field: String, val type: String, val value: Any?)
