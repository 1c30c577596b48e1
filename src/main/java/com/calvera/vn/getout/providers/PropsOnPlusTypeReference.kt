/*
 * Jackson type token that getPropsOnPlusJson uses to deserialize responses into PropsOnPlus.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class PropsOnPlusTypeReference: TypeReference<PropsOnPlus>()
