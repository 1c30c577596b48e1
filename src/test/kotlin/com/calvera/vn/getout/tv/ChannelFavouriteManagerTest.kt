package com.calvera.vn.getout.tv

import android.content.Context
import androidx.core.content.edit
import com.calvera.vn.getout.ChannelFavouriteManager
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.providers.LiveSearch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Favourites: toggling, the 25 limit and clearing, with the TV home channel's programs beside them. */
@RunWith(RobolectricTestRunner::class)
class ChannelFavouriteManagerTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var tv: FakeTvProvider

    private fun channel(n: Int) = LiveSearch("Kênh $n", "http://tv.test/$n.m3u8", "", "", null, "", playerMode = PlayerMode.TV, provider = "VTV")

    @Before
    fun setUp() {
        tv = Robolectric.buildContentProvider(FakeTvProvider::class.java).create("android.media.tv").get()
        // The home channel id MainActivity stores once ensureAppChannel made it.
        context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE).edit { putLong("channelId", 7L) }
        ChannelFavouriteManager.clearChannel(context)
    }

    @Test
    fun togglingAddsThenRemovesTheChannelAndItsHomeProgram() = runBlocking {
        ChannelFavouriteManager.toggleChannel(context, channel(1))
        ChannelFavouriteManager.toggleChannel(context, channel(2))
        assertEquals(listOf("Kênh 1", "Kênh 2"), ChannelFavouriteManager.favourite.value.map { it.title })
        assertEquals(listOf("Kênh 1", "Kênh 2"), tv.programTitles())
        // Stored: a fresh load reads the same list back.
        ChannelFavouriteManager.getChannel(context)
        assertEquals(listOf(channel(1), channel(2)), ChannelFavouriteManager.favourite.value)

        ChannelFavouriteManager.toggleChannel(context, channel(1))
        assertEquals(listOf("Kênh 2"), ChannelFavouriteManager.favourite.value.map { it.title })
        assertEquals(listOf("Kênh 2"), tv.programTitles())
    }

    @Test
    fun keepsAtMost25AndClearEmptiesTheStoredList() = runBlocking {
        (1..27).forEach { ChannelFavouriteManager.toggleChannel(context, channel(it)) }
        assertEquals((1..25).map { "Kênh $it" }, ChannelFavouriteManager.favourite.value.map { it.title })

        ChannelFavouriteManager.clearChannel(context)
        ChannelFavouriteManager.getChannel(context)
        assertEquals(emptyList<LiveSearch>(), ChannelFavouriteManager.favourite.value)
    }
}
