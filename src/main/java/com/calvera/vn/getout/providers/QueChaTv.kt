/*
 * Lists live matches for several sports from one batched match-list endpoint and turns them into
 * LiveSearch entries. Each entry's url carries the match's commentators serialized to JSON plus
 * the match slug. loadLink later splits that url back apart to return HLS stream sources. loadLink
 * also points the shared apiChat and serverChat fields at the match's chat room. For that reason,
 * getOldMessage and the websocket read that room only after loadLink has run for it; before that
 * they read the default room. getMessage parses single websocket frames, and getRealMainUrl caches
 * the provider's base url in preferences.
 */
package com.calvera.vn.getout.providers

import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.calvera.vn.getout.AppUtils.toJson
import com.calvera.vn.getout.LiveProvider
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.app
import com.calvera.vn.getout.fragment.ChatMessageNew
import com.calvera.vn.getout.mapper
import java.net.URLEncoder
import java.time.OffsetDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

object QueChaTv : LiveProvider {

    override val id = "Quê Choa"
    override val index  = 9
    /**
     * Default history request for the general room; loadLink replaces it whenever it resolves a
     * non-blank room id.
     */
    override var apiChat: String = "https://chat1.quechoa.live/api/trpc/chat.getMessages,chat.getPinnedMessage?batch=1&input=%7B%220%22%3A%7B%22roomId%22%3A%22general%22%2C%22limit%22%3A50%2C%22direction%22%3A%22forward%22%7D%2C%221%22%3A%7B%22roomId%22%3A%22general%22%7D%7D"
    override var serverChat: String= "wss://chat1.quechoa.live/websocket?roomId=general&userId=guest"
    override val userName: String= ""
    override val password: String=""
    override val topicRoom: String? get() = null
    /**
     * github and url1 are only handed to resolveMainUrlFromNetwork in getRealMainUrl.
     */
    private const val github    = "https://raw.githubusercontent.com/example-user/example-repo/refs/heads/main/txt/quechatv"
    private const val url1      = "https://quechoa.live"
    private const val roomUrl   =
        "https://chat1.quechoa.live/api/trpc/chat.getRoomBySlug?batch=1"
    /**
     * Sent as the user-agent header on every request this object makes.
     */
    private const val userAgent =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36"

    /**
     * Football listing. It is the only caller that passes filter = true, so matches that started
     * more than two hours ago are dropped here. An empty baseUrl returns null without a request.
     */
    override suspend fun fetchPage(baseUrl: String, now: ZonedDateTime): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        val query = """
    {
      "0": {
        "json": {
          "sportSlug": "bong-da",
          "limit": 100
        }
      }
    }
    """
        return mapLiveSearch(baseUrl,query,now,true)
    }

    private suspend fun mapLiveSearch(
        baseUrl: String,
        query: String,
        now: ZonedDateTime,
        filter:Boolean=false
    ) : MutableList<LiveSearch>? {
        // URLEncoder does form encoding, so the raw string's spaces and newlines become '+' and
        // percent escapes. The server still receives the same JSON.
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        val matchUrl = "$baseUrl/api/trpc/public.match.list?batch=1&input=$encodedQuery"
        // A failed request or parse is logged and returns null from this function, not an empty
        // list.
        val batches  = withContext(Dispatchers.IO) {
            try {
                app.get(matchUrl, headers = mapOf("user-agent" to userAgent)).body.byteStream().use { stream ->
                    mapper.readValue(stream, object : TypeReference<List<JsonQueCha>>() {})
                }
            } catch (e: Exception) {
                Log.e("getJson JSON_DEBUG", "Error parsing ${List::class.java}", e)
                null
            }
        } ?: return null
        // Each batch is sorted by start time on its own and then concatenated. A batch with no
        // result or data contributes an empty list.
        return batches.flatMap { batch ->
            batch.result?.data?.json
                ?.mapNotNull { match ->
                val startTime = match.startTime?.let { parseToLocalZoned(it) }
                    ?: return@mapNotNull null

                // Example: a match starting at 18:00 is dropped at 20:30, because that is after
                // 20:00. It is kept at 19:59, and it is always kept when filter is false.
                if (  now.isAfter(startTime.plusHours(2))&&filter) return@mapNotNull null

                // A match with a null commentators list is skipped, and so is one whose list fails
                // to serialize. An empty list still passes.
                val commentators = match.commentators ?: return@mapNotNull null
                val commentatorsJson   = commentators.toJson() ?: return@mapNotNull null

                // Started matches show only "HH:mm". Upcoming ones add "dd/MM" so that games on
                // other days can be told apart.
                val timeString = if (now.isAfter(startTime))
                    startTime.format(DateTimeFormatter.ofPattern("HH:mm")) else
                    startTime.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))

                // blv prefers the first commentator's account name and falls back to the
                // tournament name. isLive turns true as soon as now passes startTime and stays
                // true.
                LiveSearch(
                    title      = "${match.homeTeam?.name} vs ${match.awayTeam?.name}",
                    // commentators JSON and match slug, split again in loadLink
                    url        = "$commentatorsJson@@@${match.slug}",
                    imgTeam1   = match.homeTeam?.logoUrl ?: "",
                    imgTeam2   = match.awayTeam?.logoUrl ?: "",
                    time       = timeString,
                    blv        = commentators.firstOrNull()?.account?.name ?:match.tournament?.name,
                    isLive     = now.isAfter(startTime),
                    startTime = startTime,
                    playerMode= PlayerMode.SPORTS,
                    provider=id
                )
            }
                ?.sortedBy { search -> search.startTime }
                ?: emptyList()
        }.toMutableList()
    }
    /**
     * Same flow as fetchPage but with filter left false, so finished matches stay listed. Any
     * exception is logged and turned into null.
     */
    override suspend fun fetchTennis(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "tennis",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchTennis failed: ${e.message}")
        }
        return null
    }

    override suspend fun fetchHighLight(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
       return null
    }

    override suspend fun fetchBilliards(baseUrl: String,now: ZonedDateTime): List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "billiards",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchBilliards failed: ${e.message}")
        }
        return null
    }

    /**
     * Differs from the other sport fetchers only in the sportSlug sent in the query.
     */
    override suspend fun fetchBasketBall(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "bong-ro",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchBasketBall failed: ${e.message}")
        }
        return null
    }

    /**
     * The method name and the query's sportSlug are independent; the request sends exactly the
     * slug written below.
     */
    override suspend fun fetchBaseBall(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "cau-long",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchBaseBall failed: ${e.message}")
        }
        return null
    }

    override suspend fun fetchVolleyBall(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "bong-chuyen",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchVolleyBall failed: ${e.message}")
        }
        return null
    }

    override suspend fun fetchMoto(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "dua-xe-f1",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchMoto failed: ${e.message}")
        }
        return null
    }

    override suspend fun fetchBoxing(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
        if (baseUrl.isEmpty()) return null
        try {
            val query = """
    {
      "0": {
        "json": {
          "sportSlug": "boxing-mma",
          "limit": 100
        }
      }
    }
    """
            return mapLiveSearch(baseUrl,query,now)
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "fetchBoxing failed: ${e.message}")
        }
        return null
    }

    override suspend fun fetchCricket(baseUrl: String,now: ZonedDateTime):   List<LiveSearch>? {
       return null
    }
    /**
     * Only String frames are parsed; any other type, or JSON that fails to parse, yields null.
     */
    override fun getMessage(message: Any): ChatMessageNew? {
        try {
            val msg = message as? String ?: return null
            val messageQC= try {
                mapper.readValue(msg, object : TypeReference<MessageQC>() {})
            } catch (e: Exception) {
                Log.e("JSON_DEBUG", "Error parsing ${MessageQC::class.java}", e)
                null
            } ?: return null
            val content = messageQC.content ?: ""
            if (content.startsWith("https://")) return null
            // Missing sender name or image become empty strings, and a missing timestamp becomes
            // 0.
            return ChatMessageNew(
                text = content,
                nickname = messageQC.senderName?:"",
                avatar = messageQC.senderImage?:"",
                timestamp = messageQC.timestamp?:0L
            )
        }catch (e: Exception){
            Log.e("DebugLog QueChaTv", "getMessage failed: ${e.message}")
        }
        return null
    }

    /**
     * Fetches the chat history from whatever apiChat currently holds and maps it to ChatMessageNew
     * with lastId set.
     */
    override suspend fun getOldMessage(): List<ChatMessageNew>? {
        try {
            val resp = withContext(Dispatchers.IO) {
                try {
                    app.get(apiChat, headers = mapOf("user-agent" to userAgent)).body.byteStream().use { stream ->
                        mapper.readValue(stream, object : TypeReference<List<ChatQC>>() {})
                    }
                } catch (e: Exception) {
                    Log.e("getJson JSON_DEBUG", "Error parsing ${List::class.java}", e)
                    null
                }
            } ?: return null
            // Only the first batch element is read. The pinned-message result in the second
            // element is ignored.
            val messages = resp.firstOrNull()?.result?.data?.messages ?: return null
            Log.e("DebugLog QueChaTv", "getOldMessage resp: ${messages.firstOrNull()}")
            return messages.mapNotNull {
                // A message lacking an id, content, user or user name is dropped entirely rather
                // than shown with blanks.
                val id = it.id?: return@mapNotNull null
                val content = it.content?: return@mapNotNull null
                if (content.startsWith("https://")) return@mapNotNull null
                val user = it.user?:return@mapNotNull null
                val userName = user.name?: return@mapNotNull null
                // GIF avatars are replaced by an empty string. createdAt is parsed as an ISO
                // offset date-time into epoch milliseconds. A malformed createdAt throws, and the
                // outer catch then discards the whole list and returns null.
                ChatMessageNew(
                    text = content,
                    nickname = userName,
                    avatar = user.image?.takeIf { img -> !img.endsWith(".gif") } ?: "",
                    timestamp = it.createdAt?.let {time ->  OffsetDateTime.parse(time).toInstant().toEpochMilli() }?:0L,
                    lastId = id
                )

            }
        } catch (e: Exception) {
            Log.e("DebugLog QueChaTv", "getOldMessage error: ${e.message}")
        }
        return null
    }

    override suspend fun sendMessage(message: String) {

    }

    /**
     * Keeps the resolved base url in preferences under the key id. A stored value is reused unless
     * the "reload_" flag has been set.
     */
    override suspend fun getRealMainUrl(context: Context){
        try {
            val prefs = MainActivity.prefsProvider(context)
            val old = prefs.getString(id, null)
            val reload = prefs.getBoolean("reload_$id", false)
            // Example: if a url is stored and reload is false, nothing is fetched. If reload is
            // true, or nothing is stored, the url is resolved again.
            if (old != null && !reload) return
            val newUrl = resolveMainUrlFromNetwork(github, url1)
            // The first apply is Kotlin's scope function; the trailing apply() is the Editor's,
            // which writes asynchronously. The flag is reset so that the next call reuses the new
            // url.
            prefs.edit().apply {
                putString(id, newUrl)
                putBoolean("reload_$id", false)
            }.apply()

        }catch (e: Exception){
            // Exceptions from resolving the url leave the stored preferences unchanged.
            Log.e("DebugLog QueChaTv", "getRealMainUrl failed: ${e.message}")
        }
    }

    /**
     * Splits at the last "@@@", so "@@@" inside the commentator JSON stays on the JSON side.
     * Without any "@@@", both halves equal the whole tagUrl. The room lookup and the commentator
     * parse run concurrently inside this coroutineScope.
     */
    override suspend fun loadLink(tagUrl: String): List<StreamSource>? = coroutineScope {
        val slug = tagUrl.substringAfterLast("@@@")
        val commentators = tagUrl.substringBeforeLast("@@@")
        // The room lookup expects the match slug prefixed with "match-".
        val input = """{"0":{"slug":"match-$slug"}}"""
        try {
            val roomIdDeferred = async {
                val encodedInput = URLEncoder.encode(input, "UTF-8")
                val url = "$roomUrl&input=$encodedInput"
                val rooms = withContext(Dispatchers.IO) {
                    try {
                        app.get(url, headers = mapOf("user-agent" to userAgent)).body.byteStream().use { stream ->
                            mapper.readValue(stream, object : TypeReference<List<RoomQC>>() {})
                        }
                    } catch (e: Exception) {
                        Log.e("getJson JSON_DEBUG", "Error parsing ${List::class.java}", e)
                        null
                    }
                }
                // Null when the request fails or the response has no room data; the chat fields
                // then stay as they were.
                rooms?.firstOrNull()?.result?.data?.id
            }
            val jsonCommentatorsDeferred = async {
                try {
                    mapper.readValue(commentators, object : TypeReference<List<CommentatorsQueCha>>() {})
                } catch (e: Exception) {
                    Log.e("JSON_DEBUG", "Error parsing ${List::class.java}", e)
                    null
                }
            }
            val roomId = roomIdDeferred.await()
            // Built even for a null roomId, which would embed "null", but it is only used when the
            // id is not blank.
            val chatInput = """{"0":{"roomId":"$roomId","limit":50,"direction":"forward"},"1":{"roomId":"$roomId"}}"""
            val encodedInput = URLEncoder.encode(chatInput, "UTF-8")
            // apiChat and serverChat are shared state on this object, so each loadLink call
            // redirects later getOldMessage calls and the websocket to that match's room. A blank
            // room id keeps the previous apiChat and serverChat.
            apiChat = if(roomId.isNullOrBlank()) apiChat else {
                "https://chat1.quechoa.live/api/trpc/chat.getMessages,chat.getPinnedMessage?batch=1&input=$encodedInput"
            }
            serverChat = if(roomId.isNullOrBlank()) serverChat else "wss://chat1.quechoa.live/websocket?roomId=$roomId&userId=guest"
            // only the first commentator that has stream urls is used
            jsonCommentatorsDeferred.await()?.let { list ->
                list.firstNotNullOfOrNull { it.account?.streamUrls?.takeIf { urls -> urls.isNotEmpty() } }?.mapNotNull { streamUrl->
                    val label = streamUrl.label?: return@mapNotNull null
                    val url = streamUrl.url?: return@mapNotNull null
                    StreamSource(label, StreamFile(url, StreamType.HLS))

                }?: emptyList()
            }

        } catch (e: Exception) {
            // Any exception in lookup or mapping returns null. An unparseable commentator list
            // also returns null, while no commentator with urls returns an empty list.
            Log.e("loadLink", "❌ Lỗi khi loadLink $tagUrl", e)
            null
        }
    }

}
