/*
 * Declares a reusable Jackson type token for reading GaVangBar.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

internal class MainUrlTypeReference : TypeReference<GaVangBar>()
