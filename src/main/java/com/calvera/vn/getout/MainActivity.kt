package com.calvera.vn.getout

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.calvera.vn.getout.databinding.ActivityMainBinding
import com.calvera.vn.getout.databinding.IncludeLayoutUpdateBinding
import com.calvera.vn.getout.databinding.IncludeLottieOverlayBinding
import com.calvera.vn.getout.databinding.LayoutChannelPopupBinding
import com.calvera.vn.getout.databinding.LayoutProviderPopupBinding
import com.calvera.vn.getout.databinding.LayoutQualityPopupBinding
import com.calvera.vn.getout.databinding.OverlayControlsBinding
import com.calvera.vn.getout.databinding.SeekOverlayBinding
import com.calvera.vn.getout.fragment.ChatFragment
import com.calvera.vn.getout.fragment.EpgFragment
import com.calvera.vn.getout.fragment.PipFragment
import com.calvera.vn.getout.fragment.PlayerFragment
import com.calvera.vn.getout.fragment.VideoGestureController
import com.calvera.vn.getout.providers.BTV
import com.calvera.vn.getout.providers.BiaOm
import com.calvera.vn.getout.providers.BongLau
import com.calvera.vn.getout.providers.BuGio
import com.calvera.vn.getout.providers.CaKhi
import com.calvera.vn.getout.providers.ChuoiChien
import com.calvera.vn.getout.providers.CoLaTv
import com.calvera.vn.getout.providers.HighLight24
import com.calvera.vn.getout.providers.HoiQuan
import com.calvera.vn.getout.providers.KhanDai
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LuongSon
import com.calvera.vn.getout.providers.QueChaTv
import com.calvera.vn.getout.providers.RungTv
import com.calvera.vn.getout.providers.S8TV
import com.calvera.vn.getout.providers.SoCoLive
import com.calvera.vn.getout.providers.TamQuoc
import com.calvera.vn.getout.providers.TiuLam
import com.calvera.vn.getout.providers.XayCon
import com.calvera.vn.getout.providers.XoiLac
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The app's one screen: the home list of sections with its tab strip, and the player, picture in
 * picture, chat and programme-guide panels laid over it.
 */
class MainActivity : AppCompatActivity(), StartDialogFragment.Callback {

    companion object {
        val zone: ZoneId = ZoneId.of("Asia/Ho_Chi_Minh")

        /** Avatars for chat users and cards without a usable image (placeholder host). */
        val avatarsBear = List(8) { "https://cdn.example/getout/main/public/avatar/bear_${it + 1}.png" }

        /** Provider id -> the providers MainVMFactory builds the view model with. */
        val allProvider: Map<String, LiveProvider> by lazy {
            listOf<LiveProvider>(
                HoiQuan, KhanDai, BuGio,
                CaKhi, TamQuoc, LuongSon, SoCoLive, TiuLam,
                ChuoiChien, RungTv, CoLaTv, QueChaTv, XayCon,
                HighLight24, BiaOm, S8TV, BongLau, XoiLac, BTV
            ).associateBy { it.id }
        }

        /** Download link of the app update, set by getCurrentVersionCode. */
        var linkUpdate: String = ""

        /**
         * The channel database's URL is one of the app's hidden strings: no value is given here,
         * so ChannelFavouriteManager takes its own fallback.
         */
        const val vappJson = ""

        const val linkM3u = "https://cdn.example/getout/main/public/m3u.txt"

        fun prefsProvider(context: Context): SharedPreferences =
            context.getSharedPreferences("backup_mainUrl_prefs", Context.MODE_PRIVATE)

        /** Ids already seen (addId keeps it near 1000 entries). */
        val recentIds = LinkedHashSet<String>()
    }

    lateinit var binding: ActivityMainBinding
    val vm: MainViewModel by viewModels { MainVMFactory(application) }
    val panelIds = PanelIds(
        R.id.recyclerTv, R.id.pipContainer, R.id.playerContainer,
        R.id.overlayView, R.id.overlayChat, R.id.epgPanel
    )

    lateinit var tvAdapter: SectionTvAdapter
    lateinit var liveAdapter: LiveSectionAdapter
    var providerAdapter: ProviderAdapter? = null

    lateinit var txtAnim: TextView
    lateinit var animLottie: View
    lateinit var animSearch: LottieAnimationView
    lateinit var darkOverlay: View
    lateinit var seekOverlay: View

    private lateinit var controls: OverlayControlsBinding
    private lateinit var seekBinding: SeekOverlayBinding
    private lateinit var updateBinding: IncludeLayoutUpdateBinding
    private lateinit var updateManager: UpdateManager
    private var seekHideJob: Job? = null
    private var isTV = false

    private val installLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            updateManager.installPending()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The HTTP stack, settings and player come first: the view model starts loading as soon
        // as it is made.
        val client = OkHttpClient.Builder()
            .cache(buildCache(this))
            .connectionPool(buildConnectionPool())
            .build()
        app = buildRequests(client.newBuilder().dns(buildDns(client)).build())
        SettingsRepository.init(this)
        PlayerManager.init(application)
        isTV = isAndroidTV(this)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val lottie = IncludeLottieOverlayBinding.inflate(layoutInflater, binding.lottieOverlay)
        txtAnim = lottie.txtAnim
        animLottie = lottie.animLottie
        animSearch = lottie.animSearch
        controls = OverlayControlsBinding.inflate(layoutInflater, binding.overlayControls)
        seekBinding = SeekOverlayBinding.inflate(layoutInflater, binding.seekControls)
        seekOverlay = seekBinding.seekOverlayView
        updateBinding = IncludeLayoutUpdateBinding.inflate(layoutInflater, binding.overlayUpdate)
        darkOverlay = binding.darkOverlay
        updateManager = UpdateManager(
            this,
            getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE),
            updateBinding.progressBar,
            updateBinding.progressText,
            updateBinding.progressContainer,
            installLauncher
        )

        setupHome()
        if (savedInstanceState == null) addPanels()
        setupOverlayButtons()
        onBackPressedDispatcher.addCallback(this, backCallback)

        // Splash until the first sections arrive.
        applySplashMessage(this, "Đang tải dữ liệu...")
        lifecycleScope.launch {
            vm.sections.first { it.isNotEmpty() }
            fadeOutSplash()
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launchCombineJobs(this@MainActivity)
                launch { collectSections(this@MainActivity) }
                launch { collectPackageUpdates(this@MainActivity) }
            }
        }
        if (isTV) lifecycleScope.launch { ensureChannels() }
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** getout://play?url=...: the channel is played once the sections hold it. */
    private fun handleIntent(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.scheme != "getout" || data.host != "play") return
        val channel = data.getQueryParameter("url") ?: data.getQueryParameter("title") ?: return
        // The channel is in the TELEVISION sections, the ones collectSections then searches.
        onHeaderClick(MainViewModel.SectionMode.TELEVISION)
        vm.setPendingChannel(channel)
    }

    /** The TV home channels; their ids are stored where ChannelHelper reads them. */
    private suspend fun ensureChannels() {
        val prefs = getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
        ChannelHelper.ensureAppChannel(this, "Kênh yêu thích")?.let { prefs.edit { putLong("channelId", it) } }
        ChannelHelper.ensureAppChannel(this, "Xem tiếp")?.let { prefs.edit { putLong("movieId", it) } }
    }

    private fun setupHome() {
        liveAdapter = LiveSectionAdapter(::onHeaderClick, ::showProviderPopup) { playStream(it) }
        tvAdapter = SectionTvAdapter(::onHeaderClick, ::showProviderPopup) { playStream(it) }
        if (isTV) {
            binding.recycler.visibility = View.GONE
            binding.recyclerTv.visibility = View.VISIBLE
            binding.recyclerTv.adapter = tvAdapter
        } else {
            binding.recycler.layoutManager = LinearLayoutManager(this)
            binding.recycler.adapter = liveAdapter
        }
    }

    /** The player, picture-in-picture, chat and guide fragments, added hidden. */
    private fun addPanels() {
        val player = PlayerFragment()
        val pip = PipFragment()
        val chat = ChatFragment()
        val epg = EpgFragment()
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.playerContainer, player, "player")
            .add(R.id.pipContainer, pip, "pip")
            .add(R.id.overlayChat, chat, "chat")
            .add(R.id.epgPanel, epg, "epg_channel")
            .hide(player).hide(pip).hide(chat).hide(epg)
            .commitNow()
    }

    private fun onHeaderClick(mode: MainViewModel.SectionMode) {
        if (mode == MainViewModel.SectionMode.REFRESH) {
            vm.launchMainPage(true)
            return
        }
        vm.sectionsMode.value = mode
        if (isTV) tvAdapter.updateModeEmpty(mode) else liveAdapter.updateModeEmpty(mode)
    }

    /** The source picker of the settings page. */
    private fun showProviderPopup(anchor: View, settings: View) {
        val popupBinding = LayoutProviderPopupBinding.inflate(layoutInflater, binding.root, false)
        val adapter = ProviderAdapter { id -> SettingsRepository.toggleProvider(id) }
        popupBinding.rvProvider.layoutManager = LinearLayoutManager(this)
        popupBinding.rvProvider.adapter = adapter
        adapter.submitList(vm.uiState.value)
        providerAdapter = adapter
        popup(popupBinding.root) { providerAdapter = null }
            .showAtLocation(settings, Gravity.CENTER, 0, 0)
    }

    /** The favourite channels picker ("addChannel" tile). */
    private fun showChannelPopup() {
        val popupBinding = LayoutChannelPopupBinding.inflate(layoutInflater, binding.root, false)
        val adapter = ChannelAdapter { item ->
            lifecycleScope.launch { ChannelFavouriteManager.toggleChannel(this@MainActivity, item) }
        }
        popupBinding.rvProvider.layoutManager = LinearLayoutManager(this)
        popupBinding.rvProvider.adapter = adapter
        val job = lifecycleScope.launch {
            combine(vm.uiChannel, ChannelFavouriteManager.favourite) { channels, fav ->
                val favUrls = fav.map { it.url }.toSet()
                channels.map { it.copy(isSelected = it.url in favUrls) }
            }.collect { adapter.submitList(it) }
        }
        popup(popupBinding.root) { job.cancel() }
            .showAtLocation(binding.root, Gravity.CENTER, 0, 0)
    }

    /** A popup of the view's own layout size (inflated with a parent, so it keeps its layout params). */
    private fun popup(view: View, onDismiss: () -> Unit) = PopupWindow(
        view, view.layoutParams.width, view.layoutParams.height, true
    ).apply {
        elevation = 12f
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener { onDismiss() }
    }

    /** The server picker of the player's bottom bar. */
    private fun showQualityPopup(anchor: View) {
        val popupBinding = LayoutQualityPopupBinding.inflate(layoutInflater)
        val adapter = QualityAdapter(mutableListOf()) { source ->
            val variants = listOf(source) + vm.variants.value.filter { it != source }
            // The list it already holds emits nothing, so the player is told to play it again.
            if (variants != vm.variants.value) vm.variants.value = variants
            else (supportFragmentManager.findFragmentByTag("player") as PlayerFragment).playWithAutoFallback(variants)
        }
        popupBinding.rvQuality.layoutManager = LinearLayoutManager(this)
        popupBinding.rvQuality.adapter = adapter
        adapter.replaceData(vm.variants.value, vm.currentServerName.value)
        val job = lifecycleScope.launch { vm.currentServerName.collect { adapter.updateServer(it) } }
        showMiniPopup(this, popupBinding.root, anchor, job)
    }

    private fun setupOverlayButtons() {
        controls.btnPlay.setOnClickListener {
            PlayerManager.player().togglePlayPause(this, controls.btnPlay)
            resetOverlayAutoHide(panelIds)
        }
        controls.btnQuality.setOnClickListener {
            showQualityPopup(it)
            resetOverlayAutoHide(panelIds)
        }
        controls.btnSpeed.setOnClickListener {
            showSpeedPopup(it, PlayerManager.player())
            resetOverlayAutoHide(panelIds)
        }
        controls.btnZoom.setOnClickListener {
            showZoomPopup(it)
            resetOverlayAutoHide(panelIds)
        }
        controls.btnMore.setOnClickListener {
            if (vm.playerMode.value == PlayerMode.TV) showEpgPanel(panelIds) else showGroupPanel(panelIds)
        }
        binding.btnHelp.setOnClickListener { binding.overlayHelp.visibility = View.VISIBLE }
        binding.overlayHelp.setOnClickListener { hideHelp() }
        if (SettingsRepository.readHelp.value) binding.overlayHelp.visibility = View.VISIBLE
    }

    private fun hideHelp() {
        binding.overlayHelp.visibility = View.GONE
        SettingsRepository.setReadHelp(false)
    }

    private fun toggleOverlay() {
        if (isOverlayVisible) hideOverlayView(panelIds) else showOverlayView(panelIds, isTV)
    }

    fun fadeOutSplash() {
        animLottie.animate().alpha(0f).setDuration(120).withEndAction {
            animSearch.cancelAnimation()
            animLottie.visibility = View.GONE
        }.start()
    }

    fun playStream(item: LiveSearch) = playStream(item, false)

    fun playStream(item: LiveSearch, pip: Boolean) {
        // The favourite tiles at the end of the favourites row.
        when (item.url) {
            "addChannel" -> { showChannelPopup(); return }
            "clearChannel" -> { ChannelFavouriteManager.clearChannel(this); return }
        }
        vm.setSplash("Đang tải ${item.title}")
        if (!pip) {
            vm.setPlayerMode(item.playerMode)
            seekBinding.tvCurrentTitle.text = item.title
        }
        lifecycleScope.launch(PlaybackExceptionHandler(this)) {
            playStreamOnIo(allProvider[item.provider] ?: item.provider, item, pip)
        }
    }

    /** Called on the main thread once the variants of the chosen stream are set. */
    fun publishPlayingStream() {
        binding.playerContainer.setOnTouchListener(
            VideoGestureController(
                this, PlayerManager.player(), binding.root, vm.playerMode.value,
                onSingleTap = { toggleOverlay() },
                onSwipeTap = { showOverlayView(panelIds, isTV) }
            )
        )
        playStreamAfterSplash(this)
    }

    fun handleLaunchError(e: Throwable) {
        fadeOutSplash()
        ErrorToastRunnable(this, e).run()
    }

    /** Gives focus back to the home list once the player is hidden. */
    fun restoreMainFocus() {
        val list: ViewGroup = if (isTV) findViewById<VerticalGridView>(panelIds.recId) else binding.recycler
        findViewById<VerticalGridView>(panelIds.recId).apply {
            isFocusable = true
            descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        binding.btnHelp.isFocusable = true
        list.requestFocus()
    }

    /** Shows the timeline for a moment (seeking by gesture or D-pad). */
    fun peekTimeline() {
        val player = PlayerManager.player()
        seekBinding.ffTimeBar.setDuration(player.duration.coerceAtLeast(0L))
        seekBinding.ffTimeBar.setPosition(player.currentPosition)
        seekBinding.ffTimeBar.setBufferedPosition(player.bufferedPosition)
        seekBinding.ffLabel.text = msToText(player.currentPosition)
        seekOverlay.animate().cancel()
        seekOverlay.alpha = 1f
        seekOverlay.visibility = View.VISIBLE
        seekHideJob?.cancel()
        seekHideJob = lifecycleScope.launch { scheduleHideSeekOverlayCoroutine(2000L) }
    }

    /** TV remote while the player is shown: centre opens the bottom bar, left/right seek. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!vm.isPlayerVisible.value || isEpgVisible || isChatVisible) return super.onKeyDown(keyCode, event)
        if (isOverlayVisible) {
            resetOverlayAutoHide(panelIds)
            return super.onKeyDown(keyCode, event)
        }
        val player = PlayerManager.player()
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> showOverlayView(panelIds, isTV)
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                player.seekBack()
                peekTimeline()
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                player.seekForward()
                peekTimeline()
            }
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                binding.overlayHelp.visibility == View.VISIBLE -> hideHelp()
                isEpgVisible -> hideEpgPanel(panelIds)
                isChatVisible -> hideGroupPanel(panelIds)
                isOverlayVisible -> hideOverlayView(panelIds)
                vm.isPipVisible.value -> hidePlayerFragment(vm, panelIds, pip = true)
                vm.isPlayerVisible.value -> {
                    hidePlayerFragment(vm, panelIds)
                    PlayerManager.player().stop()
                }
                else -> finish()
            }
        }
    }

    /** "Đồng ý" in the update dialog. */
    override fun onDialogConfirm() {
        updateManager.downloadAndInstall()
    }
}
