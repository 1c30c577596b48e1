/*
 * Gathers live sports listings from a list of providers, TV channel lists and highlights into one
 * map keyed by section mode, and exposes that map, playback state and a programme guide as flows
 * for the UI. On creation it picks the startup mode, then launchMainPage starts four parallel
 * loads that all write into _sectionsMap through atomic update calls. getAllSection merges each
 * selected provider's providerFlow events into that map. sections, uiChannel and recommendChannels
 * are derived views recomputed whenever the map, the favourites or the mode change. engineMutex is
 * released only when getAllSection ends, so a second launchMainPage call before then does nothing.
 */
package com.calvera.vn.getout

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.ui.PlayerView
import com.calvera.vn.getout.fragment.mergeEpgVietOn
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.getout.providers.OnPlus
import com.calvera.vn.getout.providers.StreamSource
import java.time.ZonedDateTime
import kotlin.comparisons.compareValues
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex

/**
 * Providers are later looked up by id with first(), which throws if an event carries an id that is
 * not in this list.
 */
class MainViewModel(app: Application, private val providers: List<LiveProvider>) : AndroidViewModel(app) {

    /**
     * The Application context, used for SharedPreferences and repository calls that must not
     * depend on any single screen.
     */
    internal val context: Application = app

    /**
     * Keyed by provider id: the saved URL passed to each fetch, plus a "reload_<id>" flag set
     * whenever a provider's page comes back empty or fails.
     */
    private val sharedPref =
        app.getSharedPreferences("backup_mainUrl_prefs", Application.MODE_PRIVATE)

    // UI
    private val LOGO_BASE =
        "https://logo-owner.example/getout/main/public/logo"
    /**
     * These ids are dropped only from the settings list; getAllSection still fetches them if they
     * are in the selected set.
     */
    private val hiddenProviders = setOf(
        "HighLight 24h",
        "HighLight #2",
        "HighLight #3",
        "Xem lại",
    )

    /**
     * Example: providers A, "HighLight 24h", B with selected {B} gives [A unchecked, B checked];
     * the hidden id disappears whatever its selection.
     */
    private fun buildUi(selected: Set<String>): List<ProviderUiModel> {
        return providers
            .filterNot { hiddenProviders.contains(it.id) }
            .map { ProviderUiModel(it.id, selected.contains(it.id)) }
    }

    /**
     * Eager sharing with an initial value built from the current selection lets the first
     * collector read the list without waiting for an emission.
     */
    val uiState: StateFlow<List<ProviderUiModel>> =
        SettingsRepository.selectedIds
            .map { buildUi(it) }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                buildUi(SettingsRepository.selectedIds.value)
            )
    // Section
    enum class SectionMode { REFRESH, SOCCER, HIGHLIGHT, BASEBALL, BASKETBALL, VOLLEYBALL, CRICKET, SPOKE, TENNIS, MOTO, BOXING, SETTINGS, DONATE, TELEVISION }
    /**
     * SOCCER is only the field's initial value; init immediately overwrites it from the stored
     * startup preference.
     */
    val sectionsMode = MutableStateFlow(SectionMode.SOCCER)
    /**
     * Shared by every loader. All writes go through update, a compare-and-set loop, so concurrent
     * writers cannot drop each other's keys.
     */
    private val _sectionsMap = MutableStateFlow<Map<SectionMode, List<LiveSection>>>(emptyMap())
    /**
     * The 100 ms debounce applies only to the map, so a burst of provider events causes one
     * recompute, while favourite or mode changes still emit at once.
     */
    @OptIn(FlowPreview::class)
    val sections: StateFlow<List<LiveSection>> = combine(
        _sectionsMap.debounce(100),
        ChannelFavouriteManager.favourite,
        sectionsMode
    ) { map, fav, mode ->

        when (mode) {
            // Every stream from all TV sections is pooled and grouped by title, and one best
            // stream is kept per title.
            SectionMode.TELEVISION -> {
                val favSet = fav.toSet()
                val group =
                    map[SectionMode.TELEVISION]?.flatMap { it.live }.orEmpty().groupBy { it.title }
                        .map { (name, list) ->
                            val blacklist = listOf("không hợp lệ", "không khả dụng", "lỗi", "error")
                            // groupBy never yields an empty group, so first() always has an
                            // element.
                            val best = list.sortedWith { r1, r2 ->
                                val ok1 = blacklist.none { r1.url.contains(it, ignoreCase = true) }
                                val ok2 = blacklist.none { r2.url.contains(it, ignoreCase = true) }

                                // Usable entries sort first. Example: ok1 true and ok2 false gives
                                // compareValues(false, true) = -1, so r1 comes first.
                                compareValues(ok2, ok1).takeIf { it != 0 } ?: run {
                                    // Between two usable entries the shorter URL wins. For
                                    // example, lengths 30 and 45 pick the 30-character URL. Two
                                    // unusable entries both become Int.MAX_VALUE and tie.
                                    val l1 =
                                        r1.url.length.takeIf { ok1 } ?: Int.MAX_VALUE
                                    val l2 =
                                        r2.url.length.takeIf { ok2 } ?: Int.MAX_VALUE
                                    l1.compareTo(l2)
                                }
                            }.first()

                            // The favourite's logo replaces the stream's own only when it points
                            // at the same logo host as LOGO_BASE. Otherwise the best entry keeps
                            // its poster.
                            val logo = favSet.find { it.title == best.title }?.takeIf {
                                it.poster.orEmpty().contains(
                                    "logo-owner.example",
                                    ignoreCase = true
                                )
                            }?.poster ?: best.poster
                            // Only the poster changes; the URL and the other fields stay those of
                            // the chosen stream.
                            best.copy(poster = logo)
                        }
                // Favourites ("Yêu Thích", with the add/clear tile) come first, then the merged
                // one-per-name group, then the raw TV sections unchanged.
                sections(mapOf(mode to listOf(LiveSection("group", 0, group)) + map[mode].orEmpty()), fav, mode)
            }

            else -> {
                // Other modes pass through as stored; the writers already keep one section per
                // provider, ordered by index.
                map[mode].orEmpty()
            }
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    /**
     * Favourites come first, so distinctBy on title keeps the favourite's entry over a TV entry
     * with the same title.
     */
    val uiChannel: StateFlow<List<LiveSearch>> =
        combine(ChannelFavouriteManager.favourite, _sectionsMap) { favourites, map ->
            val tvlist: List<List<LiveSearch>> =
                listOf(favourites) + map[SectionMode.TELEVISION].orEmpty().map { it.live }
            val list: MutableList<LiveSearch> = tvlist.flatten().distinctBy { it.title }.toMutableList()
            (map[SectionMode.REFRESH]?.get(1)?.live)?.getOrNull(0)?.epg?.forEach {
                list.add(it)
            }
            list
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Only the eight sport modes listed below are replaced. SOCCER, TELEVISION and the other keys
     * keep their old values.
     */
    fun updateSections(results: List<ProviderResult>) {
        _sectionsMap.update { old ->
            // New sections are appended to the previous ones, one per provider, ordered by index
            fun merge(mode: SectionMode, list: List<LiveSection>): List<LiveSection> =
                (old[mode].orEmpty() + list)
                    .distinctBy { it.provider }
                    .sortedBy { it.index }

            old +
                    (SectionMode.HIGHLIGHT to merge(SectionMode.HIGHLIGHT, results.toSections { it.high })) +
                    (SectionMode.TENNIS to merge(SectionMode.TENNIS, results.toSections { it.tennis })) +
                    (SectionMode.SPOKE to merge(SectionMode.SPOKE, results.toSections { it.billiards })) +
                    (SectionMode.BASKETBALL to merge(SectionMode.BASKETBALL, results.toSections { it.basket })) +
                    (SectionMode.BASEBALL to merge(SectionMode.BASEBALL, results.toSections { it.baseBall })) +
                    (SectionMode.VOLLEYBALL to merge(SectionMode.VOLLEYBALL, results.toSections { it.volley })) +
                    (SectionMode.CRICKET to merge(SectionMode.CRICKET, results.toSections { it.cricket })) +
                    (SectionMode.BOXING to merge(SectionMode.BOXING, results.toSections { it.boxing })) +
                    (SectionMode.MOTO to merge(SectionMode.MOTO, results.toSections { it.moto }))
        }
    }

    // Video
    val playerMain = MutableStateFlow<PlayerView?>(null)
    /**
     * Holds the id compared against each channel's tvgId when recommendChannels leaves out the one
     * playing.
     */
    val playingObj = MutableStateFlow<String?>(null)
    /**
     * reloadLinkTV reads this URL; while it is null, reloading does nothing.
     */
    val playingUrl = MutableStateFlow<String?>(null)
    /**
     * The stream choices for the current channel, replaced by reloadLinkTV only when it finds at
     * least one link.
     */
    val variants = MutableStateFlow<List<StreamSource>>(emptyList())
    val isPlayerVisible = MutableStateFlow(false)
    val variantsPip = MutableStateFlow<List<StreamSource>>(emptyList())
    val isPipVisible = MutableStateFlow(false)
    val currentServerName = MutableStateFlow("server ?")

    internal var xmlEpgCache: Map<String, List<EpgItem>>? = null

    internal val _epgList = MutableStateFlow<List<EpgItem>>(emptyList())
    val _epgStream = MutableStateFlow<Pair<String, String>?>(null)
    /**
     * A read-only view of the same flow that setEpgChannel and setEpgStream write.
     */
    val epgList: StateFlow<List<EpgItem>> = _epgList
    val epgStream: StateFlow<Pair<String, String>?> = _epgStream

    private val _playerMode = MutableStateFlow<PlayerMode?>(null)
    val playerMode: StateFlow<PlayerMode?> = _playerMode
    /**
     * Empty unless the player is in MAIN mode. Otherwise it holds up to 20 random channels from
     * the visible sections, excluding the playing tvgId, reshuffled on every change of its inputs.
     */
    val recommendChannels: StateFlow<List<LiveSearch>> =
        combine(sections, playingObj, playerMode) { sections, playingId, mode ->
            if (mode != PlayerMode.MAIN) return@combine emptyList()

            val allChannels = sections.flatMap { it.live }
            allChannels.filter { it.tvgId != playingId }.shuffled().take(20)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())


    private val _pendingChannel = MutableStateFlow<String?>(null)
    val pendingChannel: StateFlow<String?> = _pendingChannel

    fun setPendingChannel(channel: String?) {
        _pendingChannel.value = channel
    }

    fun setPlayerMode(mode: PlayerMode?) {
        _playerMode.value = mode
    }

    /**
     * Holds the running guide fetch so the next setEpgChannel call can cancel it.
     */
    private var epgJob: Job? = null

    /**
     * The old channel's guide is cleared first. Both sources are fetched in parallel. The XML
     * result is applied first, then the VietOn list is merged into it, or used alone if the XML
     * result was empty. The fetch of the channel shown before is cancelled, so its guide can't
     * land over this one.
     */
    fun setEpgChannel(id: String?, name: String) {
        // Clearing first also makes the VietOn branch below use its list alone when the XML source
        // gives nothing.
        _epgList.value = emptyList()
        // Any name containing "htv2", in any case, is reduced to that string for the VietOn
        // lookup. For example, "HTV2 HD" becomes "htv2". Other names pass unchanged.
        val vietOnName = if (name.contains("htv2", true)) "htv2" else name
        epgJob?.cancel()
        epgJob = viewModelScope.launch {
            // Both fetches start together on IO. The XML result is awaited first, so the merge
            // order stays fixed whichever finishes first.
            val xmlDeferred = async(Dispatchers.IO) { setEpgChannelXml(id) }
            val vietonDeferred = async(Dispatchers.IO) { setEpgChannelVietOn(id, vietOnName) }
            xmlDeferred.await()?.takeIf { it.isNotEmpty() }?.let {
                // Keeps the first item for each id.
                _epgList.value = it.distinctBy { e -> e.id }
            }
            // If the XML step set a list, the VietOn items are merged into it with mergeEpgVietOn;
            // otherwise the VietOn list becomes the guide as is.
            vietonDeferred.await()?.takeIf { it.isNotEmpty() }?.let { vietonList ->
                _epgList.value =
                    _epgList.value.takeIf { it.isNotEmpty() }?.let { current ->
                        mergeEpgVietOn(current, vietonList)
                    } ?: vietonList
            }
        }
    }

    /**
     * With reset, all isPlaying flags are cleared and nothing else runs. Otherwise
     * setEpgStreamBlock runs on IO; these launches are not tracked, so they are not cancelled by
     * later calls.
     */
    fun setEpgStream(epg: EpgItem, reset: Boolean = false) {
        if (reset) {
            _epgList.value = _epgList.value.map { it.copy(isPlaying = false) }; return
        }
        viewModelScope.launch(Dispatchers.IO) { setEpgStreamBlock(epg) }
    }

    // Splash
    private val _splashMsg = MutableSharedFlow<String>(extraBufferCapacity = 1)

    /**
     * Lets only one main-page load run at a time. It is taken in launchMainPage and released in
     * getAllSection.
     */
    private val engineMutex = Mutex()

    val splashMsg: SharedFlow<String> = _splashMsg.asSharedFlow()

    /**
     * Seven tvgIds used to seed favourites when the user has none.
     */
    private val recommendTV =listOf("vtv1hd", "htv7hd", "htv9hd", "thvl1hd", "dongthap", "antvhd", "hanoi1")

    fun setSplash(message: String) {
        _splashMsg.tryEmit(message)
    }

    /**
     * The mode is set before loading starts, so the first sections value is filtered by the stored
     * mode.
     */
    init {
        updateSectionsMode()
        launchMainPage()
    }

    /**
     * Reads "mode_startup" from switch_launcher_prefs: true selects TELEVISION, false or missing
     * selects SOCCER. It can be called again after that setting changes.
     */
    fun updateSectionsMode() {
        val sharePrefRemote =
            context.getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
        sectionsMode.value =
            if (sharePrefRemote.getBoolean("mode_startup", false)) SectionMode.TELEVISION else SectionMode.SOCCER
    }

    /**
     * Emits the provider's main section first, then one event per sport category. The flow
     * completes only after all nine category fetches have sent their events.
     */
    fun providerFlow(provider: LiveProvider): Flow<ProviderEvent> = channelFlow {
        val startTime = System.currentTimeMillis()

        // Only for provider "B9", and only when the start time in milliseconds is even, this waits
        // 1000 + (now % 2000) ms, between 1000 and 2999 ms, well under the 15 s limit.
        withTimeoutOrNull(15000) {
            // Debug
            if (provider.id == "B9") {
                if (startTime % 2 == 0L) {
                    delay(1000 + (System.currentTimeMillis() % 2000))
                }
            }
        }

        provider.getRealMainUrl(context)
        // getLiveSection catches exceptions and returns an empty section, so the Soccer event is
        // still sent when the page fetch fails.
        val liveSection = getLiveSection(provider)
        send(ProviderEvent.Soccer(liveSection))

        // All nine fetches share one timestamp and one saved URL. A missing URL becomes an empty
        // string.
        val dtnow = ZonedDateTime.now(MainActivity.zone)
        val savedUrl = sharedPref.getString(provider.id, null).orEmpty()

        // A null result becomes an empty list, so each category still gets its event. An exception
        // from any fetch cancels the other fetches and fails this flow.
        coroutineScope {
            launch(Dispatchers.IO) {
                val highLights = provider.fetchHighLight(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.HighLightFetched(provider.id, highLights))
            }

            launch(Dispatchers.IO) {
                val tennis = provider.fetchTennis(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.TennisFetched(provider.id, tennis))
            }

            launch(Dispatchers.IO) {
                val basketball = provider.fetchBasketBall(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.BasketballFetched(provider.id, basketball))
            }

            launch(Dispatchers.IO) {
                val billiards = provider.fetchBilliards(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.BilliardsFetched(provider.id, billiards))
            }

            launch(Dispatchers.IO) {
                val baseball = provider.fetchBaseBall(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.BaseBallFetched(provider.id, baseball))
            }

            launch(Dispatchers.IO) {
                val volley = provider.fetchVolleyBall(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.VolleyBallFetched(provider.id, volley))
            }

            launch(Dispatchers.IO) {
                val moto = provider.fetchMoto(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.MotoRacingFetched(provider.id, moto))
            }

            launch(Dispatchers.IO) {
                val boxing = provider.fetchBoxing(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.BoxingFetched(provider.id, boxing))
            }

            launch(Dispatchers.IO) {
                val cricket = provider.fetchCricket(savedUrl, dtnow) ?: emptyList()
                send(ProviderEvent.CricketFetched(provider.id, cricket))
            }
        }
    }

    /**
     * Returns the outer job, which completes when all four loads finish. If the mutex is held, the
     * call returns at once and refresh is ignored.
     */
    fun launchMainPage(refresh : Boolean = false) : Job {
        return viewModelScope.launch {
            if (!engineMutex.tryLock()) return@launch
            if (refresh) {
                // A refresh wipes every mode, TV and highlights included, before reloading them.
                _sectionsMap.value = emptyMap()
            }
            launch {
                getAllSection()
            }
            launch {
                getHighLight()
            }
            launch {
                getTVSection()
            }
            launch {
                updateVersion(context)
            }
        }
    }

    /**
     * The selection is read once, so changes made during this pass take effect only on the next
     * launchMainPage call.
     */
    private suspend fun getAllSection()= withContext(Dispatchers.IO) {
        val selected = SettingsRepository.selectedIds.value.toSet()
        val activeProviders = providers.filter { it.id in selected }
        try {
            // Favourite setup runs inside try, so if it throws, finally still releases
            // engineMutex.
            ChannelFavouriteManager.getChannel(context)

            ChannelFavouriteManager.checkLaunchCount(context)
            // At most four provider flows are collected at once. buffer lets providers keep
            // sending while the map update runs.
            activeProviders.asFlow()
                .flatMapMerge(concurrency = 4) { provider ->
                    providerFlow(provider)
                }
                .buffer()
                .collect { event ->
                    val sectionMode = when (event) {
                        is ProviderEvent.Soccer -> SectionMode.SOCCER
                        is ProviderEvent.HighLightFetched -> SectionMode.HIGHLIGHT
                        is ProviderEvent.TennisFetched -> SectionMode.TENNIS
                        is ProviderEvent.BasketballFetched -> SectionMode.BASKETBALL
                        is ProviderEvent.BilliardsFetched -> SectionMode.SPOKE
                        is ProviderEvent.BaseBallFetched -> SectionMode.BASEBALL
                        is ProviderEvent.VolleyBallFetched -> SectionMode.VOLLEYBALL
                        is ProviderEvent.CricketFetched -> SectionMode.CRICKET
                        is ProviderEvent.MotoRacingFetched -> SectionMode.MOTO
                        is ProviderEvent.BoxingFetched -> SectionMode.BOXING
                    }
                    // Soccer carries a ready-made section. The other events are wrapped with the
                    // provider id and the index found in providers.
                    val newSection = when (event) {
                        is ProviderEvent.Soccer -> event.section
                        is ProviderEvent.HighLightFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.highlights
                        )

                        is ProviderEvent.TennisFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.tennis
                        )

                        is ProviderEvent.BasketballFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.basketball
                        )

                        is ProviderEvent.BilliardsFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.billiards
                        )

                        is ProviderEvent.BaseBallFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.baseball
                        )

                        is ProviderEvent.VolleyBallFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.volley
                        )

                        is ProviderEvent.CricketFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.cricket
                        )

                        is ProviderEvent.MotoRacingFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.moto
                        )

                        is ProviderEvent.BoxingFetched -> LiveSection(
                            event.providerId,
                            providers.first { it.id == event.providerId }.index,
                            event.boxing
                        )
                    }
                    // Example: SOCCER holds [B idx3]; A idx1 arrives and gives [A, B]. A second B
                    // section is dropped because the existing B comes first.
                    _sectionsMap.update { mapOld ->
                        val oldList = mapOld[sectionMode].orEmpty()
                        mapOld + (sectionMode to
                                (oldList + newSection)
                                    .distinctBy { it.provider }
                                    .sortedWith(compareBy { it.index }))
                    }
                }

        } finally {
            // Runs on success, exception or cancellation, so the next launchMainPage can take the
            // lock.
            engineMutex.unlock()
        }
    }

    /**
     * Appends OnPlus highlights without sorting. Because this runs alongside getAllSection,
     * whichever writes a provider's highlight section first keeps it.
     */
    private suspend fun getHighLight() {
        withContext(Dispatchers.IO) {
            val highList = OnPlus.fetchPage() ?: emptyList()
            _sectionsMap.update { map ->
                map + (SectionMode.HIGHLIGHT to (map[SectionMode.HIGHLIGHT].orEmpty() + highList).distinctBy { it.provider })
            }
        }
    }

    /**
     * All three fetches run in parallel. A failed channel list counts as empty, and the guide
     * fetch's Result is returned after favourite seeding.
     */
    private suspend fun getTVSection(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            // Fetch all TV sources in parallel
            val tvDef = async { SettingsRepository.fetchChannelTV(context) }
            val tvBaseDef = async { SettingsRepository.fetchChannelTVBase(context) }
            val tvEpgDef = async { SettingsRepository.fetchChannelEPGBase(context) }
            val tvList = tvDef.await().getOrNull() ?: emptyList()
            val tvBase = tvBaseDef.await().getOrNull() ?: emptyList()

            // Both lists are appended after any TV sections already in the map.
            _sectionsMap.update { map ->
                map + (SectionMode.TELEVISION to (map[SectionMode.TELEVISION].orEmpty() + tvList + tvBase))
            }

            // Seeding runs only when there are no favourites. It takes channels whose tvgId is in
            // recommendTV, one per tvgId, up to seven, in TV list order. Each poster is set to
            // LOGO_BASE/<tvgId>.png, for example ".../logo/vtv1hd.png", which the logo-host check
            // in sections then keeps.
            if (ChannelFavouriteManager.favourite.value.isEmpty()) {
                val channels = _sectionsMap.value[SectionMode.TELEVISION].orEmpty()
                    .flatMap { it.live }.filter { it.tvgId in recommendTV }
                    .distinctBy { it.tvgId }.take(7).map { it.copy(poster = "$LOGO_BASE/${it.tvgId}.png") }

                channels.forEach {
                    ChannelFavouriteManager.toggleChannel(context, it)
                    setupChannelApp(context, it)
                }
            }
            tvEpgDef.await()
        }
    }

    /**
     * Never throws an ordinary exception. Empty results and failures both set the reload flag and
     * return the provider's section with no items.
     */
    private suspend fun getLiveSection(provider: LiveProvider): LiveSection {
        return try {
            val dtNow = ZonedDateTime.now(MainActivity.zone)
            val savedUrl = sharedPref.getString(provider.id, "").orEmpty()
            val live = provider.fetchPage(savedUrl, dtNow) ?: emptyList()
            if (live.isEmpty()) {
                sharedPref.edit {
                    putBoolean("reload_${provider.id}", true)
                }
                Log.e("DebugLog getLiveSection", "liveEmpty=${provider.id}")
            }
            LiveSection(provider.id, provider.index, live)
        } catch (e: Exception) {
            Log.e("DebugLog getLiveSection", "failed provider=${provider.id}", e)
            sharedPref.edit {
                putBoolean("reload_${provider.id}", true)
            }
            LiveSection(provider.id, provider.index, emptyList())
        }
    }

    /**
     * Every UpdateAvailable result produces a splash message. The forced-update text appears only
     * when the remote version_code is above the build's and last_fix is a non-empty string; any
     * other case shows the version and fix notes.
     */
    private suspend fun updateVersion(context: Context) = withContext(Dispatchers.IO) {
        try {
            val statusFlow = checkAppUpdateStatus(context)
            statusFlow.collect { result ->
                var force = false
                var lastForce = ""
                if (result is UpdateStatus.UpdateAvailable) {
                    if (result.manifest.version_code > BuildConfig.VERSION_CODE) {
                        val lastFixed = result.manifest.last_fix
                        // lastForce starts empty for every result, so this string comparison
                        // passes for any non-empty last_fix.
                        if (lastFixed > lastForce) {
                            force = result.manifest.force_update
                            lastForce = result.manifest.last_fix
                        }
                    }

                    _splashMsg.tryEmit(
                        buildString {
                            if (force) {
                                append("Cập nhật app ${result.manifest.version}\n")
                                append("Phiên bản bắt buộc")
                            } else {
                                append("Đã cập nhật app ${result.manifest.version}\n")
                                append("Fix: ${result.manifest.fix}")
                            }
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so a failed update check does not cancel the
            // other loads started by launchMainPage.
            Log.e("DebugLog", "MainViewModel: ${e.message}")
        }
    }

    /**
     * Does nothing when no URL is playing, and keeps the current variants when loadAllLink returns
     * null or an empty list.
     */
    fun reloadLinkTV() {
        viewModelScope.launch(Dispatchers.IO) {
            val urlTV = playingUrl.value ?: return@launch
            val loadAllLink = OnPlus.loadAllLink(urlTV)
            if (!loadAllLink.isNullOrEmpty()) {
                variants.value = loadAllLink
            }
        }
    }
}
