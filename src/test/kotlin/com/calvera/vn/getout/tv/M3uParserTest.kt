/*
 * Reads the four-channel playlist from test resources and checks the titles, providers, guide ids
 * and logos that M3uParser gives. It then checks that loadLinkStreams recovers each channel's
 * stream url, type, headers and ClearKey from the packed url. A second test writes the same text
 * to m3u.txt in the app's downloads folder, where fetchM3uSections groups channels into numbered
 * sections, and returns null once the #EXTM3U header is gone.
 */
package com.calvera.vn.getout.tv

import android.os.Environment
import com.calvera.vn.getout.M3uParser
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.providers.DrmKey
import com.calvera.vn.getout.providers.StreamFile
import com.calvera.vn.getout.providers.StreamSource
import com.calvera.vn.getout.providers.StreamType
import com.calvera.vn.getout.providers.fetchM3uSections
import com.calvera.vn.getout.providers.loadLinkStreams
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The M3U of four channels (two named "VTV1 HD", one with a ClearKey) through M3uParser. */
@RunWith(RobolectricTestRunner::class)
class M3uParserTest {

    /**
     * Loaded for each test instance, and the !! fails the test at once if the resource is missing.
     */
    private val m3u = javaClass.getResource("/tv/four.m3u")!!.readText()

    @Test
    fun parsesChannelsAndPlaysThemWithTheirHeadersAndKey() = runBlocking {
        val channels = M3uParser.parse(m3u)
        assertEquals(
            listOf("VTV1 HD" to "VTV", "VTV1 HD" to "Backup", "HTV7 HD" to "HTV", "No Group" to ""),
            channels.map { it.title to it.provider }
        )
        // Both VTV1 HD entries carry the same guide id, and the channel without a group still gets
        // one.
        assertEquals(listOf("vtv1hd", "vtv1hd", "htv7hd", "nogroup"), channels.map { it.tvgId })
        assertEquals("http://tv.test/vtv1.png", channels[0].poster)
        assertEquals(setOf(PlayerMode.TV), channels.map { it.playerMode }.toSet())

        // Playing goes through loadLinkStreams, which reads back what the parser packed in the url.
        assertEquals(
            listOf(StreamSource("ParseM3U", StreamFile("http://tv.test/vtv1/index.m3u8?token=abc", StreamType.HLS,
                headers = mapOf("User-Agent" to "TestAgent", "Referer" to "http://tv.test/")))),
            loadLinkStreams(channels[0].url)
        )
        // The third channel (index 2) is the DASH one, and it comes back with no headers and one
        // kid/key pair.
        assertEquals(
            listOf(StreamSource("ParseM3U", StreamFile("http://tv.test/htv7/manifest.mpd", StreamType.DASH,
                headers = emptyMap(), drmKeys = listOf(DrmKey(kid = "0123abcd", key = "4567ef89"))))),
            loadLinkStreams(channels[2].url)
        )
    }

    @Test
    fun groupsTheDownloadedPlaylistByGroupTitleAndRejectsOneWithoutHeader() {
        val context = RuntimeEnvironment.getApplication()
        // fetchM3uSections takes only the context, so the playlist has to be at this path.
        val file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "m3u.txt")
        file.writeText(m3u)
        // Groups keep their order from 1000; the channel without a group-title joins none.
        assertEquals(
            listOf(Triple("VTV", 1000, listOf("VTV1 HD")), Triple("Backup", 1001, listOf("VTV1 HD")), Triple("HTV", 1002, listOf("HTV7 HD"))),
            fetchM3uSections(context)!!.map { s -> Triple(s.provider, s.index, s.live.map { it.title }) }
        )

        // Only the header line is removed and the channel lines stay, so the null comes from the
        // missing header alone.
        file.writeText(m3u.removePrefix("#EXTM3U\n"))
        assertNull(fetchM3uSections(context))
    }
}
