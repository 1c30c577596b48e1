/*
 * Closed set of modes; any exhaustive when must cover each.
 */
package com.calvera.vn.library

enum class PlayerMode { TV, HIGHLIGHT, SPORTS }
