/*
 * Checks that an EPG row view holder clears its selected state when it is bound first to a
 * programme running now and then to one that has already ended.
 */
package com.calvera.vn.getout.tv

import android.widget.FrameLayout
import com.calvera.vn.getout.EpgItem
import com.calvera.vn.getout.fragment.EpgAdapter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EpgAdapterTest {

    /** Rows are recycled: the on-air mark of the row's previous programme must not stay. */
    @Test
    fun aRowReusedForAPastProgrammeLosesTheOnAirMark() {
        val holder = EpgAdapter {}.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        // These are epoch seconds. The first item runs from a minute ago to an hour ahead, and the
        // second ended a minute ago.
        val now = System.currentTimeMillis() / 1000
        holder.bind(EpgItem("vtv1hd-1", "Bây giờ", now - 60, now + 3600)) {}
        assertTrue(holder.itemView.isSelected)

        holder.bind(EpgItem("vtv1hd-0", "Sáng nay", now - 7200, now - 60, isCatchUp = true)) {}
        assertFalse(holder.itemView.isSelected)
    }
}
