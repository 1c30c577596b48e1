/*
 * Row kinds for a sectioned list: header, section entry, or empty placeholder.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSection

sealed class SectionRow {
    object Header : SectionRow()
    data class SectionItem(val section: LiveSection) : SectionRow()
    object SectionEmpty : SectionRow()
}
