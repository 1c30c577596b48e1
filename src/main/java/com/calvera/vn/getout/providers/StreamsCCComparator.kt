package com.calvera.vn.getout.providers

class StreamsCCComparator : Comparator<StreamsCC> {
    override fun compare(o: StreamsCC, o1: StreamsCC): Int {
        // Null labels rank as an empty label; lower priority values sort first.
        return compareValues(
            BongLau.streamPriorityCC(o.label ?: ""),
            BongLau.streamPriorityCC(o1.label ?: "")
        )
    }
}
