/*
 * Scrapes a full-match replay site into highlight cards and resolves each card to one HLS stream.
 * getRealMainUrl keeps a host in preferences under this provider's id and fetches it again from a
 * remote text file at most about once a day. fetchHighLight lists cards from the fullmatch page of
 * the given baseUrl. loadLink takes an embedded player URL out of a script on the card page, then
 * finds the playlist URL on that player page. Every other category fetch and every chat member
 * returns null or empty.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.parallelMap
import java.time.ZonedDateTime
import kotlinx.coroutines.coroutineScope
import org.jsoup.nodes.Element

object HighLightHD : LiveProvider {
    override val index = 20
    override val id = "Xem lại"
    /**
     * Preference key for the time the stored host was last fetched; the host itself is stored
     * under id.
     */
    private const val PREF_MAIN_URL_TIME = "xemlai_main_url_time"
    private val mainUrl = "https://xemlaitrandau.live"
    private val github = "https://raw.githubusercontent.com/example-user/getout/refs/heads/main/txt/xemlaitv"

   override suspend fun fetchPage(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    /**
     * Only anchors whose href starts with baseUrl followed by /xem-lai- are taken, so relative
     * links and links to another host are skipped. Null cards are dropped and duplicate URLs
     * removed, and any exception gives null.
     */
    override suspend fun fetchHighLight(baseUrl: String,now : ZonedDateTime): List<LiveSearch>? = coroutineScope {
        try {
            val doc = app.get("$baseUrl/fullmatch").document
            val items = doc.select("a[href^=$baseUrl/xem-lai-]")
                .parallelMap { it.toSearchResult(baseUrl) }
            items.filterNotNull()
                .distinctBy { it.url }
        } catch (e: Exception) {
            Log.e("DebugLog HighLightHD", "fetchPage failed: $e")
            null
        }
    }

   override suspend fun fetchBaseBall(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBasketBall(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchVolleyBall(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchTennis(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBilliards(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchBoxing(
        baseUrl: String,
        now : ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchCricket(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun fetchMoto(
        baseUrl: String,
        now: ZonedDateTime
    ): List<LiveSearch>? = null

    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        try {
            val doc = app.get(tagUrl).document

            // The player sits in a script whose text contains iframeRawHTML; if the page has no
            // such script, there is no stream.
            val script= doc.select("script")
                .firstOrNull { it.data().contains("iframeRawHTML") }?.data() ?: return@coroutineScope null
            // The embed URL stops at the first backslash or quote, because inside the escaped HTML
            // the src value is closed by an escaped quote.
            val iframeSrc = Regex("https://iframe\\.mediadelivery\\.net/embed[^\\\\\"\"]+")
                .find(script)?.value  ?: return@coroutineScope null
            // The domain that getDomain returns for the embed URL becomes the referer header for
            // the stream.
            val referer =  iframeSrc.getDomain()
            val videoPage = app.get(iframeSrc).document

            // Uses a source element typed as an HLS playlist first. Otherwise the raw player HTML
            // is searched for a playlist.m3u8 URL matching the host pattern, and no match gives
            // null.
            val m3u8Url = videoPage.selectFirst("source[type=application/vnd.apple.mpegURL]")?.attr("src")
                ?: run {
                    val regex = Regex("""https://vz-[^"' ]+\.b-cdn\.net/[^"' ]+/playlist\.m3u8""")
                    val html = videoPage.html()
                    val matchResult = regex.find(html) ?:return@coroutineScope null
                    matchResult.value
                }


            mutableListOf(
                StreamSource(
                    serverName = "HLS",
                    files = StreamFile(
                        url = m3u8Url,
                        type = StreamType.HLS,
                        headers = mapOf(
                            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                            "referer" to referer
                        )
                    )
                )
            )

        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
   }

    override suspend fun sendMessage(message: String) {}
    override suspend fun getOldMessage(): List<ChatMessageNew>? = null
    override fun getMessage(message: Any): ChatMessageNew? = null
    override val topicRoom:  String? = null
    override val apiChat: String = ""
    override val serverChat: String = ""
    override val userName: String = ""
    override val password: String = ""
    /**
     * Skips the request when a host is already stored and was fetched less than 24 hours ago,
     * which is 86,400,000 ms. Otherwise the remote text is trimmed, CR and LF are removed and a
     * trailing slash is dropped, so host/ followed by a newline is stored as host, together with
     * the current time. Failures are only logged, which leaves any host and time stored earlier in
     * place.
     */
    override suspend fun getRealMainUrl(context: Context) {
        try {
            val prefs = MainActivity.prefsProvider(context)
            val oldUrl = prefs.getString(id, null)
            val lastUpdated = prefs.getLong(PREF_MAIN_URL_TIME, 0L)
            val now = System.currentTimeMillis()

            // Nếu đã có URL và chưa đến 24h thì không cần lấy lại
            if (oldUrl != null && (now - lastUpdated) < 24 * 60 * 60 * 1000) {
                return
            }

            val newUrl = app.get(github).text.trim()
                .replace("\r", "")
                .replace("\n", "")
                .removeSuffix("/")

            prefs.edit()
                .putString(id, newUrl)
                .putLong(PREF_MAIN_URL_TIME, now)
                .apply()
        } catch (e: Exception) {
            Log.e("DebugLog HighLightHD", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * A card needs an img element, and its alt text is split on '|' into trimmed pieces for the
     * title and the date.
     */
    private fun Element.toSearchResult(baseUrl: String): LiveSearch? {
        val href = attr("href")

        val img = selectFirst("img") ?: return null
        val poster = img.attr("src")

        val parts = img.attr("alt")
            .split("|")
            .map { it.trim() }

        val part0 = parts.getOrNull(0)
        val title = part0 ?: selectFirst("h3")?.text()?.substringBefore("|") ?: return null

        val part2 = parts.getOrNull(2)
        val part3 = parts.getOrNull(3)

        val part1 = parts.getOrNull(1)
        val divDate = select("div")
            .firstOrNull { it.text().contains("/") }
            ?.text()
            ?.substringAfter(", ")
            ?.replace("/", ".")



        // The date is taken in this order: the second alt piece; then the text of the first div
        // containing '/', cut after ', ' with slashes turned into dots; then the third alt piece;
        // then the fourth.
        val date = part1 ?: divDate ?: part2 ?: part3 ?: ""
        // Drops the last dot-separated part and turns the remaining dots into slashes, so
        // dd.mm.yyyy becomes dd/mm. A value without a dot is kept whole, and an empty date stays
        // empty.
        val time = date.substringBeforeLast(".").replace(".", "/")

        return LiveSearch(
            title,
            getMovieUrl(baseUrl, href),
            "",
            "",
            poster,
            time,
            playerMode = PlayerMode.HIGHLIGHT,
            provider = id
        )
    }

}
