package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

/**
 * The subclass carries DetailOnPlus past erasure so Jackson knows the target type.
 */
class DetailOnPlusTypeReference : TypeReference<DetailOnPlus>()
