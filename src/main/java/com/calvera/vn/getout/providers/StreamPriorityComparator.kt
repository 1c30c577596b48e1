/*
 * Orders streams by ascending ChuoiChien label priority, treating a null label as empty.
 */
package com.calvera.vn.getout.providers

internal class StreamPriorityComparator : Comparator<StreamsCC> {
    override fun compare(o1: StreamsCC, o2: StreamsCC): Int {
        return compareValues(
            ChuoiChien.streamPriorityCC(o1.label ?:""),
            ChuoiChien.streamPriorityCC(o2.label ?: "")
        )
    }
}
