/*
 * One tab entry: its label, an optional drawable resource, and its section mode.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.MainViewModel.SectionMode

data class TabItem(
    val title: String,
    val iconRes: Int? = null,
    val mode: SectionMode
)
