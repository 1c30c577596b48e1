/*
 * Jackson type token that fetchEventSections uses to deserialize the events response as
 * JsonOnPlus.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

class JsonOnPlusTypeReference: TypeReference<JsonOnPlus>()
