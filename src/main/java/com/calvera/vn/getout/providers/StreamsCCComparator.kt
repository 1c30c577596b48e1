/*
 * Sorts StreamsCC in ascending order of the streamPriorityCC score of each label.
 */
package com.calvera.vn.getout.providers

class StreamsCCComparator : Comparator<StreamsCC> {
    override fun compare(o1: StreamsCC, o2: StreamsCC): Int {
        return compareValues(
            BongLau.streamPriorityCC(o1.label ?: ""),
            BongLau.streamPriorityCC(o2.label ?: "")
        )
    }
}
