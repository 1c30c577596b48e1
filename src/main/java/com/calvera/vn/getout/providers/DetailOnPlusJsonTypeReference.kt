/*
 * Jackson type token that lets the mapper deserialize JSON into DetailOnPlus.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class DetailOnPlusJsonTypeReference: TypeReference<DetailOnPlus>()
