package com.calvera.vn.getout.tv

import android.content.Context
import android.net.Uri
import androidx.core.content.edit
import com.calvera.vn.getout.ChannelFavouriteManager
import com.calvera.vn.getout.ChannelHelper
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

        // The home program opens the channel by a link that keeps the whole title and guide id.
        ChannelFavouriteManager.toggleChannel(context, channel(3).copy(title = "Thời sự & Thể thao #1", tvgId = "vtv1&hd"))
        val link = Uri.parse(tv.tables["preview_program"]!!.values.last().getAsString("intent_uri"))
        assertEquals(listOf("Thời sự & Thể thao #1", "vtv1&hd"), listOf(link.getQueryParameter("title"), link.getQueryParameter("tvgId")))
    }

    @Test
    fun keepsAtMost25AndClearEmptiesTheStoredList() = runBlocking {
        (1..27).forEach { ChannelFavouriteManager.toggleChannel(context, channel(it)) }
        assertEquals((1..25).map { "Kênh $it" }, ChannelFavouriteManager.favourite.value.map { it.title })
        // As the movie channel at its limit, a title added again replaces its own program only.
        context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE).edit { putLong("movieId", 7L) }
        repeat(2) { ChannelHelper.addChannelProgram(context, "Kênh 26", "", "", "http://tv.test/26.m3u8", "") }
        assertEquals(listOf("Kênh 1", "Kênh 26"), tv.programTitles().filter { it == "Kênh 1" || it == "Kênh 26" })

        ChannelFavouriteManager.clearChannel(context)
        ChannelFavouriteManager.getChannel(context)
        assertEquals(emptyList<LiveSearch>(), ChannelFavouriteManager.favourite.value)
    }
}
