/*
 * Jackson type token for deserializing JSON into JsonTV.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class JsonTVTypeReference: TypeReference<JsonTV>()
