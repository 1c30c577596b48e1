/*
 * Jackson type token that carries the full Update type for deserialization.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.core.type.TypeReference

private class UpdateTypeReference : TypeReference<Update>()
