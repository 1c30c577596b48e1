/*
 * Shows a channel's programme guide in a RecyclerView, turns taps on its entries into playback
 * choices, and provides top-level helpers that fetch, cache and merge guide data. While the
 * fragment is started, it collects the shared view model's epgList and epgStream flows. When a
 * stream result arrives, it replaces the variants list with a single "Xem lại" HLS source and
 * keeps the earlier sources in currentStream, so tapping an airing programme can restore them.
 * getEpgAll downloads and unpacks a gzipped XMLTV file, then parseEpgToMap writes today's
 * programmes, grouped by channel, to epg.json, which loadEpgJson reads back. getEpgVietOn queries
 * several ribbon endpoints at once and returns the first non-empty schedule, and mergeEpgVietOn
 * copies catch-up flags and seo data onto a base list by matching start time.
 */
package com.calvera.vn.getout.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.EpgItem
import com.calvera.vn.getout.MainVMFactory
import com.calvera.vn.getout.MainViewModel
import com.calvera.vn.getout.R
import com.calvera.vn.getout.providers.StreamFile
import com.calvera.vn.getout.providers.StreamSource
import com.calvera.vn.getout.providers.StreamType
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import android.content.Context
import android.util.Log
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.calvera.vn.getout.AppUtils
import com.calvera.vn.getout.JsonChannelItems
import com.calvera.vn.getout.JsonEpgPlay
import com.calvera.vn.getout.app
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.parser.Parser

class EpgFragment : Fragment() {
    /**
     * Created with the fragment rather than the view, so it survives view recreation; every item
     * click is routed to setupEpg.
     */
    private val adapter = EpgAdapter(onClick = ::setupEpg)
    private lateinit var list: RecyclerView
    private lateinit var tvEmpty: TextView
    /**
     * Set only when the tapped programme has not started yet; nothing else in this class reads it.
     */
    private var saveReminder: EpgItem? = null
    /**
     * Holds the single ticker coroutine; it is cancelled in onStop and before each restart, so at
     * most one ticker runs at a time.
     */
    private var tickerJob: Job? = null

    private fun startEpgTicker() {
        tickerJob?.cancel()

        // Launched in the view lifecycle scope, so destroying the view also ends the loop.
        tickerJob = viewLifecycleOwner.lifecycleScope.launch {

            if (!isActive) return@launch

            // làm mới các item đang hiển thị mỗi 30 giây
            while (isActive) {
                // The delay comes first, so the first refresh happens 30 seconds after onStart,
                // not immediately.
                delay(30_000L)
                adapter.refreshVisibleItems(list)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        startEpgTicker()
    }

    override fun onStop() {
        super.onStop()
        tickerJob?.cancel()
    }

    /**
     * Posting defers focusing until pending layout has run; list is lateinit, so calling this
     * before onCreateView throws.
     */
    fun requestInitialFocus() {
        list.post {
            focusFirstFocusable()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_channel_epg, container, false)

        list = v.findViewById(R.id.epgList)
        tvEmpty = v.findViewById(R.id.tvEmpty)

        list.layoutManager = LinearLayoutManager(requireContext())
        // Promises that adapter changes never resize the RecyclerView itself, which lets it skip
        // re-measuring on updates.
        list.setHasFixedSize(true)
        list.adapter = adapter

        // padding toàn bộ list
        val pad = (8 * list.resources.displayMetrics.density).toInt()
        list.setPadding(pad, 0, pad, 0)
        list.clipToPadding = false
        list.clipChildren = false

        return v
    }

    /**
     * Scoped to the activity, so every fragment in that activity shares this view model instance.
     */
    internal val vm: MainViewModel by activityViewModels {
        MainVMFactory(requireActivity().application)
    }

    /**
     * The non-replay sources saved before variants is swapped to the replay entry; setupEpg puts
     * them back for an airing programme.
     */
    internal var currentStream: List<StreamSource> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled on stop and restarted on start; collectLatest drops
            // unfinished handling of a value when a newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                // danh sách EPG
                launch {
                    vm.epgList.collectLatest { list ->
                        submitEpg(list)
                    }
                }

                // EPG stream
                launch {
                    vm.epgStream.collectLatest { result ->
                        result ?: return@collectLatest
                        val current = vm.variants.value.firstOrNull()
                        // Skips saving when the list is already the replay entry, so tapping a
                        // second past programme does not overwrite the saved sources with the
                        // replay source.
                        if (current?.serverName != "Xem lại") {
                            currentStream = vm.variants.value
                        }
                        vm.variants.value = mutableListOf<StreamSource>().apply {
                            add(StreamSource("Xem lại", StreamFile(result.second, StreamType.HLS)))
                        }
                    }
                }
            }
        }
    }

    fun submitEpg(listEpg: List<EpgItem>) {
        // An empty list hides the RecyclerView and shows tvEmpty; focus is only moved in the
        // non-empty branch, after submitList's commit callback has run.
        if (listEpg.isEmpty()) {
            list.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        }else{
            tvEmpty.visibility = View.GONE
            list.visibility = View.VISIBLE
            adapter.submitList(listEpg) {
                list.post {
                    // 🔑 SAU KHI LAYOUT ITEM XONG → FOCUS
                    focusFirstFocusable()
                }
            }
        }
    }

    private fun focusFirstFocusable() {
        // A negative position means there is nothing to focus; otherwise the item is scrolled to
        // the top with offset 0 before focus is requested.
        val pos = adapter.findFirstFocusablePosition()
        if (pos < 0) return

        val lm = list.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(pos, 0)

        // The holder may not be bound until the scroll is laid out, so focus is tried after one
        // post and, if still missing, after a second post.
        list.post {
            // VH thường đã tồn tại lúc này
            val itemView = list.findViewHolderForAdapterPosition(pos)?.itemView
            if (itemView != null) {
                itemView.requestFocus()
                return@post
            }

            // fallback cực an toàn (1 frame sau)
            list.post {
                list.findViewHolderForAdapterPosition(pos)
                    ?.itemView
                    ?.requestFocus()
            }
        }
    }

    private fun setupEpg(epg: EpgItem) {
        // Epoch seconds, the same unit as timeStart and timeEnd. With start 1000 and end 2000: at
        // 1500 the programme is airing, so the saved sources are restored and setEpgStream gets
        // true; at 900 it is remembered; at 2500 a programme with isCatchUp false shows a toast,
        // and any other calls setEpgStream(epg).
        val currentTime = System.currentTimeMillis() / 1000
        if (currentTime < epg.timeEnd && epg.timeStart <= currentTime) {
            vm.variants.value = currentStream
            vm.setEpgStream(epg,true)
        } else if (currentTime < epg.timeStart) {
            saveReminder = epg
        } else if (!epg.isCatchUp) {
            Toast.makeText(
                requireContext(),
                "Chương trình không hỗ trợ phát lại",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            vm.setEpgStream(epg)
        }
    }
}


private const val TAG = "DebugLog"

/**
 * The zone used for every "today" boundary and date string below, independent of the device's
 * zone.
 */
private val zoneId: ZoneId = ZoneId.of("Asia/Ho_Chi_Minh")

/**
 * Serialises getEpgAll, so two calls never write the gzip, XML and JSON files at the same time.
 */
private val getEpgMutex = Mutex()

/**
 * Matches fourteen digits, a space and a numeric offset such as +0700.
 */
private val XML_EPG_FORMAT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z")


// Convert seconds → "HH:mm"
 fun formatTimeEpg(sec: Long): String =
    SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(sec * 1000L))


/**
 * Posts the slug as form data and returns the programme's HLS link. It gives null when parsing
 * fails or a field is missing; errors thrown by app.post propagate to the caller.
 */
suspend fun loadLinkLive(slug: String): String? = coroutineScope {

    val data = mapOf(
        "livetv_slug" to slug, "platform" to "web", "ui" to "012021"
    )
    val headers = mapOf(
        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/116.0.0.0 Safari/537.36",
        "Content-Type" to "application/x-www-form-urlencoded"
    )
    val detailUrl = "https://api.vieon.vn/backend/cm/v5/slug/livetv/detail?platform=web&ui=012021"
    val res = app.post(detailUrl, headers = headers, data = data).text
    val response = AppUtils.tryParseJson<JsonEpgPlay>(res)


    response?.programme?.hlsLinkPlay
}

suspend fun getEpgVietOn(channelId: String?, channelName: String, ): List<EpgItem>? = supervisorScope {
    val ribbonUrlsVietOn =
        listOf(
            "https://api.vieon.vn/backend/cm/v5/ribbon/4992b9b0-cdbe-4516-83b4-77c218dff248?limit=200&page=0&platform=web&ui=012021",
            "https://api.vieon.vn/backend/cm/v5/ribbon/6ccb310b-d01b-4cf2-a6bb-7bfd5307b504?limit=200&page=0&platform=web&ui=012021",
            "https://api.vieon.vn/backend/cm/v5/ribbon/8aee8bd1-4c38-4311-8587-10413ba40493?limit=200&page=0&platform=web&ui=012021",
            "https://api.vieon.vn/backend/cm/v5/ribbon/c1a803a8-4e28-4c0b-aeed-ef90f0ef99d8?limit=200&page=0&platform=web&ui=012021"
        )
    // Completed by the first ribbon that yields a non-empty schedule; the isCompleted check makes
    // later finishers skip.
    val result = CompletableDeferred<List<EpgItem>>()
    try {

        // ISO yyyy-MM-dd in zoneId, used both in the schedule query and in each item id.
        val date = LocalDate.now(zoneId).toString()

        // Search every ribbon in parallel; the first one that yields an EPG wins
        ribbonUrlsVietOn.forEach { url ->
            launch(Dispatchers.IO) {
                try {
                    val res = app.get(url).text
                    val channelItems = AppUtils.tryParseJson<JsonChannelItems>(res) ?: return@launch
                    // Keeps items whose slug contains the marker, whose isPremium is 0, and whose
                    // title contains channelName ignoring case; the first id wins.
                    val liveId = channelItems.items.asSequence()
                        .filter { item ->
                            item.seo?.slug?.contains("truyen-hinh-truc-tuyen") == true
                        }
                        .filter { item ->
                            item.isPremium == 0
                        }
                        .filter { item ->
                            item.title?.contains(channelName, true) == true
                        }.mapNotNull { item ->
                            item.id
                        }.firstOrNull()

                    if (liveId == null) return@launch

                    val epgUrl =
                        "https://api.vieon.vn/backend/cm/v5/livetv/epg?livetv_id=$liveId&str_date=$date&platform=web&ui=012021"
                    val epgRes = app.get(epgUrl).text

                    val epgList = AppUtils.tryParseJson<List<EpgItem>>(epgRes) ?: return@launch

                    if (epgList.isNotEmpty() && !result.isCompleted) {
                        // Ids are rewritten to channelId-timeStart-date, the same shape that
                        // parseEpgToMap builds.
                        result.complete(epgList.map { item ->
                            item.copy(id = "$channelId-${item.timeStart}-$date")
                        })
                    }
                } catch (_: Exception) {}
            }
        }

        // Waits at most 10 seconds and yields null if nothing arrives. supervisorScope still waits
        // for every launched request to finish before returning.
        withTimeoutOrNull(10_000) { result.await() }
    } catch (_: Exception) {
        null
    }
}

/**
 * The returned Int is whatever Log.d or Log.e returns; failures are logged rather than thrown.
 */
suspend fun getEpgAll(context: Context): Int = withContext(Dispatchers.IO) {
    getEpgMutex.withLock {
        try {
            val dir = File(context.getExternalFilesDir(null), "epg")
            val url = "https://lichphatsong.site/schedule/epg.xml.gz"

            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response = client.newCall(request).execute()
            if (!response.isSuccessful) throw Exception("HTTP ${response.code}")

            val input = response.body!!.byteStream()
            val gzFile = File(context.getExternalFilesDir(null), "epg.xml.gz")

            // Streams the body in 8 KB chunks to epg.xml.gz in the external files root.
            val buffer = gzFile.sink().buffer()
            val buf = ByteArray(8 * 1024)
            var total = 0L
            var read: Int
            while (input.read(buf).also { read = it } != -1) {
                buffer.write(buf, 0, read)
                total += read
            }
            buffer.close()
            input.close()

            if (!dir.exists()) dir.mkdirs()
            // Removing ".gz" from "epg.xml.gz" gives epg.xml inside the epg directory.
            val xmlFile = File(dir, gzFile.name.replace(".gz", ""))

            GZIPInputStream(gzFile.inputStream()).use { gzip ->
                xmlFile.outputStream().use { fileOut ->
                    gzip.copyTo(fileOut)
                }
            }
            parseEpgToMap(context, xmlFile)
            Log.d(TAG, "getEpgAll extracted ok")
        } catch (e: Exception) {
            Log.e(TAG, "error extracted $e")
        }
    }
}

suspend fun parseEpgToMap(context: Context, epgFile: File): Unit = withContext(Dispatchers.IO) {
    val dirEpg = File(context.getExternalFilesDir(null), "epg")
    if (!epgFile.exists()) return@withContext
    val outputJson = File(dirEpg, "epg.json")
    val todayLocal = LocalDate.now(zoneId)
    val todayStr = todayLocal.toString()
    // Today is the half-open range from startOfDay up to, but not including, startOfTomorrow. A
    // programme that starts at 23:30 the day before is dropped even if it runs past midnight.
    val startOfDay = todayLocal.atStartOfDay(zoneId).toEpochSecond()
    val startOfTomorrow = todayLocal.plusDays(1).atStartOfDay(zoneId).toEpochSecond()
    try {
        val xmlDoc: Document = Jsoup.parse(epgFile.readText(Charsets.UTF_8), "", Parser.xmlParser())
        val list = xmlDoc.select("programme").mapNotNull { programme ->
            val channelId = programme.attr("channel")
            // A malformed start or stop throws, which abandons the whole parse and leaves any
            // earlier epg.json in place.
            val startSec = xmlEpgToEpochSeconds(programme.attr("start"))
            val endSec = xmlEpgToEpochSeconds(programme.attr("stop"))

            val title = programme.selectFirst("title")?.text()?.trim().orEmpty()

            // Keep only programmes starting today
            if (startSec < startOfDay || startSec >= startOfTomorrow) return@mapNotNull null

            channelId to EpgItem(
                id = "${channelId}-${startSec}-$todayStr",
                title = title,
                timeStart = startSec,
                timeEnd = endSec,
                isCatchUp = false
            )
        }

        // Groups programmes by channel, keeping their XML order within each channel.
        val map = list.groupBy({ it.first }, { it.second })


        val mapperLocal = jacksonObjectMapper()
        val json = mapperLocal.writeValueAsString(map)
        outputJson.writeText(json, Charsets.UTF_8)
    } catch (e: Exception) {
        Log.e(TAG, "parseEpgToMap error=$e")
    }
}

suspend fun loadEpgJson(context: Context, check: Boolean = false): Map<String, List<EpgItem>> =
    withContext(Dispatchers.IO) {
        val dirEpg = File(context.getExternalFilesDir(null), "epg")
        val outputJson = File(dirEpg, "epg.json")
        // A missing directory returns an empty map; a missing or unreadable epg.json throws and is
        // also turned into an empty map.
        if (!dirEpg.exists()) return@withContext emptyMap()
        try {
            val map = jacksonObjectMapper().readValue(outputJson, object : TypeReference<Map<String, List<EpgItem>>>() {})
            // Reject a cached EPG that isn't for today
            if (check){
                val todayLocal = LocalDate.now(zoneId)
                val startOfDay = todayLocal.atStartOfDay(zoneId).toEpochSecond()
                val startOfTomorrow = todayLocal.plusDays(1).atStartOfDay(zoneId).toEpochSecond()
                // The first vtv1hd programme serves as the freshness sample; if that channel is
                // absent, the map is rejected as well.
                val startsToday = (map["vtv1hd"]?.firstOrNull()?.timeStart ?: return@withContext emptyMap()) in startOfDay until startOfTomorrow
                if (!startsToday) return@withContext emptyMap<String, List<EpgItem>>()
            }
            map
        } catch (e: Exception) {
            Log.e(TAG, "loadEpgJson error=$e")
            emptyMap()
        }
    }

fun xmlEpgToEpochSeconds(time: String): Long = ZonedDateTime.parse(time, XML_EPG_FORMAT).toEpochSecond()

fun mergeEpgVietOn(base: List<EpgItem>, vietOn: List<EpgItem>): List<EpgItem> {
    // Only items with seo are indexed, keyed by timeStart; when two share a start time, the later
    // one wins.
    val map = vietOn.filter { item ->
        item.seo != null
    }.associateBy { it.timeStart }

    // The result keeps the length and order of base; unmatched items are returned unchanged.
    return base.map { item ->
        map[item.timeStart]?.let { vietOnItem ->
            item.copy(isCatchUp = vietOnItem.isCatchUp, seo = vietOnItem.seo)
        } ?: item
    }
}
