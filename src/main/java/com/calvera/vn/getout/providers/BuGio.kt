/*
 * Lists live football matches with their commentators and runs a chat room for them. fetchPage
 * reads a match list as JSON and turns each usable item into a LiveSearch whose tagUrl is the
 * commentator serialized back to JSON. loadLink later parses that string into stream choices.
 * getOldMessage loads the chat page and overwrites serverChat from the page's config script, so
 * the socket address follows the last page it loaded. getMessage parses single incoming messages,
 * and sendMessage posts a form to the chat.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.FormBody

object BuGio : LiveProvider {
    override val id: String = "Bù Giờ"
    override val index: Int = 22
    private const val url1 = "https://bit.ly/bugioz"
    private const val hotApi = "https://sv.bugiotv.xyz/internal/api/matches"
    private const val matchApi = "https://api.livestats.online/api/v1/fixtures?limit=25&date="
    override var apiChat: String =
        "https://www5.cbox.ws/box/?boxid=949782&boxtag=xfwsb0"
    override var serverChat: String =
        "wss://flr-eu3.cbox.ws:4432/?pool=5-949782-0"
    override val userName: String = ""
    override val password: String = ""
    private const val github = "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/bugio"
    private const val sendChat = "https://www5.cbox.ws/box/?sec=submit&boxid=949782&boxtag=pXQtQ5&_v=1063"

    private var lp: String = "3D94849"
    override suspend fun getRealMainUrl(context: Context){

    }
    /**
     * baseUrl is not read, since the list always comes from hotApi. The result is null when the
     * request or parse fails or the response has no data. It can also be an empty list when every
     * item is filtered out.
     */
    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        val headers = mapOf(
            "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"
        )

        // Gọi Request 1
        val response1 = withContext(Dispatchers.IO) {
            // Any network or Jackson failure is logged and becomes null, so fetchPage returns null
            // rather than throwing.
            try {
                app.get(hotApi, headers = headers).body.byteStream().use {
                    mapper.readValue(it, object : TypeReference<JsonBuGio>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${JsonBuGio::class.java}", e)
                null
            }
        }
        val data = response1?.data ?: return null

        // Each item needs a title and both logos, taken from the item or else from the first match
        // of its commentator. Items lacking any of these, or lacking a commentator, are skipped.
        // The result is sorted by start time.
        return data.mapNotNull { item ->
            val title = item.title ?: item.commentator?.match?.firstOrNull()?.title ?: return@mapNotNull null
            // The tag shown as commentator is the nickname, else the tournament name, and may be
            // null.
            val tag = item.commentator?.nickname ?: item.tournamentName
            val logo1 = item.homeClub?.logoUrl ?: item.commentator?.match?.firstOrNull()?.homeClubLogoUrl ?: return@mapNotNull null
            val logo2 = item.awayClub?.logoUrl ?: item.commentator?.match?.firstOrNull()?.awayClubLogoUrl ?: return@mapNotNull null
            val commentator = item.commentator ?: return@mapNotNull null
            // loadLink reads this string back as CommentatorBuGio, so the serialized fields must
            // match that type's stream properties.
            val tagUrl = commentator.toJson() ?: return@mapNotNull null
            val time = item.startTime?.let { parseToLocalZoned(it) }
            // Items with no parsable start time are dropped, as are items that started more than
            // two hours before now. For example, with a start of 18:00, a now of 20:30 is after
            // 20:00 and the item is dropped, while a now of 19:50 keeps it.
            if(time == null || now.isAfter(time.plusHours(2))) return@mapNotNull null
            // An item counts as live from the instant its start time has passed until the two-hour
            // cut-off above.
            val isActive = now.isAfter(time)
            // Live items show only hour and minute, while upcoming ones also show day and month.
            val timeFormat = time.format(DateTimeFormatter.ofPattern(if (isActive) "HH:mm" else "HH:mm dd/MM"))
            LiveSearch(title, tagUrl, logo1, logo2, time = timeFormat, blv = tag, isLive = isActive, playerMode = PlayerMode.SPORTS, provider = id, startTime = time)
        }.sortedBy { it.startTime }
    }

    /**
     * Returns null when tagUrl is not valid CommentatorBuGio JSON or any other exception occurs.
     * Otherwise it returns a list, possibly empty, in FHD, HD, SD order.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope{
        try {
            val json = tagUrl?.let {
                try {
                    mapper.readValue(it, object : TypeReference<CommentatorBuGio>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${CommentatorBuGio::class.java}", e)
                    null
                }
            } ?: return@coroutineScope null
            val lstContent = mutableListOf<StreamSource>()
            val fhd = json.streamSourceFhd
            val hd = json.streamSourceHd
            val sd = json.streamSourceSd

            // Blank or missing qualities are skipped, and every kept source is treated as HLS.
            if(!fhd.isNullOrBlank()) lstContent += StreamSource("FHD", StreamFile(fhd, StreamType.HLS))
            if(!hd.isNullOrBlank()) lstContent += StreamSource("HD", StreamFile(hd, StreamType.HLS))
            if(!sd.isNullOrBlank()) lstContent += StreamSource("SD", StreamFile(sd, StreamType.HLS))
            lstContent
        } catch (e: Exception) {
            Log.e("loadLink", "❌ Lỗi khi loadLink ${tagUrl}", e)
            null
        }
    }

    /**
     * Only String payloads are parsed, and any other type yields null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        val data = message as? String ?: return null
        return parseMessageCBox(data)
    }

    /**
     * Returns the chat history parsed from the page, or null on any failure or when no fallback
     * chat URL can be found.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val response = app.get(apiChat)
            var document = response.document
            val hasError = document.selectFirst("div.errbar") != null
            // A non-200 response or an error bar on the page switches to a fallback: the chat URL
            // is recovered from a script file of the site.
            if (response.code != 200 || hasError) {
                // The site's base link is read from a remote text file, then a fixed script path
                // under it is fetched and searched for the first chat-box URL with this box id.
                val linkBugio = getLinkGithub(github)
                val jsurl = "$linkBugio/assets/index-DSR4xA5z.js"
                val js = app.get(jsurl).text
                val regex = """https://www5\.cbox\.ws/box/\?boxid=949782&boxtag=[^"]+""".toRegex()
                val newUrl = regex.find(js)?.value ?: return null
                document = app.get(newUrl).document
            }
            // The chat server address is read from the page's config script
            val scriptData = document.select("script").firstOrNull { it.data().contains("var config") }?.data() ?: ""
            val flrqs = extractValueBlv(scriptData, "flrqs")
            val urlServer = extractValueBlv(scriptData, "wsuri_https")
            // Each part missing from the config keeps the same default that serverChat starts
            // with.
            serverChat = "${urlServer ?: "wss://flr-eu3.cbox.ws:4432/"}${flrqs ?: "?pool=5-949782-0"}"
            return getAllMessage(document)
        } catch (e: Exception) {
            Log.e("DebugLog HoiQuan", "getOldMessage error: ${e.message}")
            return null
        }
    }

    override suspend fun sendMessage(message: String) {
        try {
            val nick = SettingsRepository.userName
            // lid is drawn fresh per send from 50000 to 60000 inclusive.
            val lid = (50000..60000).random()
            val formBody = FormBody.Builder()
                .add("aj", "1063")
                .add("lp", lp)
                .add("pst", message)
                .add("fp", "0")
                .add("lid", lid.toString())
                .add("nme", nick)
                .build()

            val data = mapOf("aj" to "1063", "lp" to lp, "pst" to message, "fp" to "0", "lid" to lid.toString(), "nme" to nick)
            Log.i("DebugLog Bù Giờ", "sendMessage name=$nick lp=$lp message=$message lid=$lid")
            val headers = mapOf(
                "user-agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
                "content-type" to "application/x-www-form-urlencoded"
            )
            // The response is only logged. Exceptions are caught and logged too, so callers get no
            // signal that sending failed.
            val response = app.post(sendChat, headers = headers, requestBody = formBody)
            Log.i("DebugLog Bù Giờ", "sendMessage code=${response.code}")
            Log.i("DebugLog Bù Giờ", "sendMessage text=${response.text}")
        } catch (e: Exception) {
            Log.e("DebugLog Bù Giờ", "sendMessage error: $e")
        }
    }

    /**
     * This and the following sport fetchers always return null, as the provider supplies only the
     * football list from fetchPage.
     */
    override suspend fun fetchBaseBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBasketBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBilliards(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchBoxing(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchCricket(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchHighLight(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchMoto(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchTennis(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    override suspend fun fetchVolleyBall(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? = null

    /**
     * Always null for this provider.
     */
    override val topicRoom: String? get() {
        return null
    }

}
