/*
 * Tells DiffUtil how to match and compare SectionRow entries across list updates.
 */
package com.calvera.vn.getout

import androidx.recyclerview.widget.DiffUtil

class SectionDiffCallback : DiffUtil.ItemCallback<SectionRow>() {
    override fun areItemsTheSame(old: SectionRow, new: SectionRow): Boolean {
        // Header and SectionEmpty are single objects, so two of the same kind are one item;
        // section items match on provider and live.
        if (old is SectionRow.Header && new is SectionRow.Header) return true
        if (old is SectionRow.SectionEmpty && new is SectionRow.SectionEmpty) return true
        if (old is SectionRow.SectionItem && new is SectionRow.SectionItem) {
            return old.section.provider == new.section.provider &&
                    old.section.live == new.section.live
        }
        return false
    }

    override fun areContentsTheSame(oldItem: SectionRow, newItem: SectionRow): Boolean {
        // For section items this compares the whole LiveSection, not just the matching fields.
        return oldItem == newItem
    }
}
