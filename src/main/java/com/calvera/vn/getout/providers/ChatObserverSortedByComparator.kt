/*
 * Orders chat messages by ascending timestamp, casting both arguments to ChatMessageNew.
 */
package com.calvera.vn.getout.providers

import com.calvera.vn.getout.fragment.ChatMessageNew

class ChatObserverSortedByComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as ChatMessageNew).timestamp,
            (b as ChatMessageNew).timestamp
        )
    }
}
