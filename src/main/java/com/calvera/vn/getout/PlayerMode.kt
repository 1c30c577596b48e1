/*
 * Closed set of modes; any exhaustive when must cover each.
 */
package com.calvera.vn.getout

enum class PlayerMode { TV, HIGHLIGHT, SPORTS, MAIN, CHAT, DRM_LICENSE, HLS }
