/*
 * Holds List<Module> so Jackson keeps the element type when it reads a list.
 */
package com.calvera.vn.getout

import com.fasterxml.jackson.core.type.TypeReference

class PluginListTypeReference() : TypeReference<List<Module>>()
