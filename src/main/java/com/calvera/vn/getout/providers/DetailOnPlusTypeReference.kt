/*
 * Jackson type token that lets mapper calls deserialize into DetailOnPlus.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class DetailOnPlusTypeReference : TypeReference<DetailOnPlus>()
