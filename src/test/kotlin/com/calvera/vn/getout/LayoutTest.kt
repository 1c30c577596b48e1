/*
 * Inflates the tab item layout through its generated binding under the app theme. It checks that
 * the root is the tabItem view and that the title, icon and gif views are bound.
 */
package com.calvera.vn.getout

import android.view.LayoutInflater
import com.calvera.vn.getout.databinding.ItemTabBinding
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutTest {
    @Test
    fun itemTabInflatesThroughItsBinding() {
        val context = RuntimeEnvironment.getApplication()
        context.setTheme(R.style.Theme_GetOut)
        val binding = ItemTabBinding.inflate(LayoutInflater.from(context))
        assertSame(binding.root, binding.tabItem)
        assertNotNull(binding.titleTab)
        assertNotNull(binding.iconTab)
        assertNotNull(binding.gifTab)
    }
}
