/*
 * Gives Jackson a type token for reading CCMatchesDetail JSON in listAsync.
 */
package com.calvera.vn.getout.providers

import com.fasterxml.jackson.core.type.TypeReference

internal class MatchesDetailTypeRef : TypeReference<CCMatchesDetail>()
