/*
 * Sorts LiveSearch entries ascending by startTime via compareValues, which ranks null lowest.
 */
package com.calvera.vn.getout.providers

class XoiLacFetchPageComparator<T> : Comparator<LiveSearch> {
    override fun compare(first: LiveSearch, second: LiveSearch): Int {
        return compareValues(first.startTime, second.startTime)
    }
}
