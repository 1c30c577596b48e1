/*
 * Fills a vertical RecyclerView with rows built from live sections: one header row of tabs, then
 * either one row per section that has live entries or a single placeholder page. The placeholder
 * page switches between a settings page, a donate page, a shimmer loading page and an empty page
 * according to the current mode, and it also shows the current setting values. Changes to mode or
 * settings reach rows already on screen as partial-bind payloads, so only the header and
 * placeholder rows are rebound. Each section row and the header host their own horizontal
 * RecyclerView with a pool created for that holder.
 */
package com.calvera.vn.getout

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

/**
 * The header callback receives the mode of the tapped tab. onEmptyClick receives the tapped source
 * card and the settings container view. onMovieClick forwards an entry tapped in any section's
 * inner list.
 */
class LiveSectionAdapter(
    private val onHeaderClick: (MainViewModel.SectionMode) -> Unit,
    private val onEmptyClick: (View, View) -> Unit,
    private val onMovieClick: (LiveSearch) -> Unit,
) : ListAdapter<SectionRow, RecyclerView.ViewHolder>(SectionDiffCallback()) {

    /**
     * The view type constants map one to one onto the SectionRow cases. The payload strings are
     * matched by equality in the partial bind, so the two must stay distinct.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_EMPTY = 2
        private const val PAYLOAD_MODE_SETTING = "PAYLOAD-SETTING"
        private const val PAYLOAD_MODE_CHANGE = "PAYLOAD-CHANGE"
    }

    /**
     * The starting placeholder mode comes from the channelMode setting. When it is true, the mode
     * is TELEVISION, which falls to the empty page in EmptyViewHolder.bind. When it is false, the
     * mode is SOCCER, which shows the shimmer.
     */
    private var modeEmpty = if (SettingsRepository.channelMode.value) {
        MainViewModel.SectionMode.TELEVISION
    } else {
        MainViewModel.SectionMode.SOCCER
    }

    /**
     * These cached setting values are read only by the PAYLOAD_MODE_SETTING partial bind. A full
     * bind of the placeholder reads SettingsRepository directly instead.
     */
    private var notice = SettingsRepository.noticeUpdate.value
    private var darkTheme = SettingsRepository.darkTheme.value
    private var channelMode = SettingsRepository.channelMode.value
    /**
     * This count stays at 15 until updateSettingMode supplies a value.
     */
    private var selectedCount = 15

    /**
     * The reference is kept so the header row's height can be measured when the placeholder
     * attaches. It is set in onAttachedToRecyclerView.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * When the mode is unchanged, nothing is notified. When the list holds data sections, there is
     * no placeholder row, so the new mode is only stored and is used the next time a placeholder
     * is bound.
     */
    fun updateModeEmpty(mode: MainViewModel.SectionMode) {
        if (modeEmpty != mode) {
            modeEmpty = mode
            val index = currentList.indexOfFirst { it is SectionRow.SectionEmpty }
            if (index != -1) {
                notifyItemChanged(index, PAYLOAD_MODE_CHANGE)
            }
        }
    }

    /**
     * The values are stored before the rows are notified, because the payload bind reads these
     * fields. The header reacts by recoloring its background, and the placeholder reacts by
     * rewriting its labels.
     */
    fun updateSettingMode(notification: Boolean, dark: Boolean, channelMode: Boolean, selected: Int) {
        this.notice = notification
        this.darkTheme = dark
        this.channelMode = channelMode
        this.selectedCount = selected

        val indexEmpty = currentList.indexOfFirst { it is SectionRow.SectionEmpty }
        val indexHeader = currentList.indexOfFirst { it is SectionRow.Header }
        if (indexEmpty != -1) notifyItemChanged(indexEmpty, PAYLOAD_MODE_SETTING)
        if (indexHeader != -1) notifyItemChanged(indexHeader, PAYLOAD_MODE_SETTING )
    }

    fun submitSections(newSections: List<LiveSection>) {
        // Sections with an empty live list are dropped. For example, two sections that are both
        // empty give [Header, SectionEmpty]. Three sections with one of them empty give [Header,
        // SectionItem, SectionItem].
        val validSections = newSections.filter { it.live.isNotEmpty() }

        val rows: MutableList<SectionRow> = mutableListOf<SectionRow>().apply {
            add(SectionRow.Header)
            if (validSections.isEmpty()) add(SectionRow.SectionEmpty)
            else validSections.forEach { add(SectionRow.SectionItem(it)) }
        }
        // ListAdapter diffs this list against the previous one with SectionDiffCallback to decide
        // which rows to insert, remove or rebind.
        submitList(rows.toList())
    }

    /**
     * This is an exhaustive when expression over SectionRow. Adding a row type needs a new
     * constant here and a branch in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SectionRow.Header -> TYPE_HEADER
        is SectionRow.SectionItem -> TYPE_ITEM
        is SectionRow.SectionEmpty -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.item_header_button, parent, false)
                HeaderViewHolder(view)
            }

            TYPE_EMPTY -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                // This first height is the parent's full measured height. onViewAttachedToWindow
                // replaces it with the space left below the header.
                view.layoutParams.height = parent.measuredHeight
                EmptyViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(R.layout.item_section, parent, false)
                ItemViewHolder(view)
            }
        }
    }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Before the adapter is attached to a RecyclerView, no height is adjusted.
        val rv = recyclerView ?: return
        if (holder is EmptyViewHolder) {
            // Let the empty page fill the space left below the header row
            val verticalOffset = rv.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0
            holder.itemView.layoutParams.height = rv.height - verticalOffset
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, super routes to the two-argument overload, which does a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // RecyclerView may merge several notifications into one bind, so every payload is
            // applied in the order it was received.
            payloads.forEach { payload ->
                when (payload) {
                    // Only the placeholder and header rows react to the settings payload. Section
                    // rows ignore it.
                    PAYLOAD_MODE_SETTING -> {
                        if (holder is EmptyViewHolder) {
                            holder.updateSetting(notice, darkTheme, channelMode, selectedCount)
                        } else if (holder is HeaderViewHolder) holder.updateBackgroundTab(darkTheme)
                    }

                    // Rebinding the placeholder for a mode change also reinstalls its click
                    // listeners and rereads the settings from SettingsRepository.
                    PAYLOAD_MODE_CHANGE -> {
                        if (holder is EmptyViewHolder) {
                            holder.bind(modeEmpty, onEmptyClick)
                        }
                    }
                }
            }
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds the holder class that matches the view type
     * from getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (item) {
            is SectionRow.Header -> {
                (holder as HeaderViewHolder).bind(onHeaderClick)
            }

            is SectionRow.SectionItem -> {
                (holder as ItemViewHolder).bind(item.section, onMovieClick)
            }

            is SectionRow.SectionEmpty -> {
                (holder as EmptyViewHolder).bind(modeEmpty, onEmptyClick)
            }
        }
    }

    /**
     * Stopping the shimmer here keeps a recycled placeholder holder from animating while it is off
     * screen.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is EmptyViewHolder) holder.stopShimmer()
    }

    /**
     * The inner TabAdapter is created once per holder and calls through onItemClick. Each bind
     * therefore only swaps the callback instead of rebuilding the adapter.
     */
    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rvTabs: RecyclerView = view.findViewById(R.id.rvTabs)
        private val bgContainer: View = view.findViewById(R.id.bgContainer)
        private val sharedPool = RecyclerView.RecycledViewPool()
        private var onItemClick: ((MainViewModel.SectionMode) -> Unit)? = null
        private val tabAdapter = TabAdapter(false) { item ->
            onItemClick?.invoke(item)
        }

        init {
            rvTabs.layoutManager =
                LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            rvTabs.setHasFixedSize(true)
            rvTabs.adapter = tabAdapter
            rvTabs.setRecycledViewPool(sharedPool)
        }

        /**
         * Every bind submits the same fixed list of eleven tabs, pairing each label and icon with
         * the mode shown. The last tab has an empty label and only a refresh icon.
         */
        fun bind(onClick: (MainViewModel.SectionMode) -> Unit) {
            onItemClick = onClick
            tabAdapter.submit(
                listOf(
                    TabItem("Truyền hình", R.drawable.baseline_live_tv_24, MainViewModel.SectionMode.TELEVISION),
                    TabItem("Bóng đá", R.drawable.baseline_sports_soccer_24, MainViewModel.SectionMode.SOCCER),
                    TabItem("Tennis", R.drawable.baseline_sports_baseball_24, MainViewModel.SectionMode.TENNIS),
                    TabItem("Bóng rổ", R.drawable.baseline_sports_basketball_24, MainViewModel.SectionMode.BASKETBALL),
                    TabItem("Bóng chuyền", R.drawable.baseline_sports_volleyball_24, MainViewModel.SectionMode.VOLLEYBALL),
                    TabItem("Cầu lông", R.drawable.baseline_sports_tennis_24, MainViewModel.SectionMode.BASEBALL),
                    TabItem("E-sports", R.drawable.baseline_sports_esports_24, MainViewModel.SectionMode.MOTO),
                    TabItem("Bản Tin", R.drawable.baseline_sports_soccer_24, MainViewModel.SectionMode.HIGHLIGHT),
                    TabItem("Cài đặt", R.drawable.baseline_settings_24, MainViewModel.SectionMode.SETTINGS),
                    TabItem("Donate", R.drawable.baseline_diamond_24, MainViewModel.SectionMode.DONATE),
                    TabItem("", R.drawable.baseline_refresh_24, MainViewModel.SectionMode.REFRESH)
                )
            )
        }

        fun updateBackgroundTab(isDark: Boolean) {
            // mutate() keeps the color change from reaching other views that share this drawable's
            // state. The cast requires the container background to be a GradientDrawable. The dark
            // theme uses a fixed semi-transparent color, and the light theme uses the borderTab
            // resource.
            val drawable = bgContainer.background.mutate() as GradientDrawable
            drawable.setColor(if (isDark) Color.parseColor("#B3202020") else ContextCompat.getColor(itemView.context, R.color.borderTab))
        }
    }

    /**
     * Shows one section as a title above a horizontal list of its live entries. The adapter and
     * its pool are created once per holder, and each bind replaces only the callback and the list.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSection: TextView = view.findViewById(R.id.liveGroup)
        val rvLive: RecyclerView = view.findViewById(R.id.rvLive)
        private val sharedPool = RecyclerView.RecycledViewPool()
        private var onItemClick: ((LiveSearch) -> Unit)? = null
        private val liveAdapter = LiveAdapter { item ->
            onItemClick?.invoke(item)
        }

        init {
            rvLive.layoutManager =
                LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            rvLive.setHasFixedSize(true)
            // With no item animator, a newly submitted list replaces the old entries without
            // change animations.
            rvLive.itemAnimator = null
            rvLive.adapter = liveAdapter
            rvLive.setRecycledViewPool(sharedPool)
        }

        fun bind(section: LiveSection, onClick: (LiveSearch) -> Unit) {
            onItemClick = onClick
            tvSection.text = section.provider
            tvSection.isVisible = true
            liveAdapter.submitList(section.live)
        }
    }

    /**
     * Exactly one of the four pages (settings, donate, shimmer, empty page) is made visible by
     * each branch of bind. The setting cards inside the settings page show their values through
     * updateSetting.
     */
    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val donatePage: View = view.findViewById(R.id.donatePage)
        private val emptyPage: View = view.findViewById(R.id.emptyPage)
        private val settings: View = view.findViewById(R.id.layoutSettings)

        private val shimmer: ShimmerFrameLayout = view.findViewById(R.id.shimmer)

        private val selectNotice: MaterialCardView = view.findViewById(R.id.selectNotice)
        private val selectSource: MaterialCardView = view.findViewById(R.id.selectSource)
        private val selectTheme: MaterialCardView = view.findViewById(R.id.selectTheme)
        private val selectStartup: MaterialCardView = view.findViewById(R.id.selectStartup)

        private val iconNotice: ImageView = view.findViewById(R.id.iconNotice)
        private val iconTheme: ImageView = view.findViewById(R.id.iconTheme)
        private val iconStartup: ImageView = view.findViewById(R.id.iconStartup)

        private val textNotice: TextView = view.findViewById(R.id.textNotice)
        private val textSource: TextView = view.findViewById(R.id.textSource)
        private val textTheme: TextView = view.findViewById(R.id.textTheme)
        private val textStartup: TextView = view.findViewById(R.id.textStartup)

        init {
            view.isFocusable = false
            view.isFocusableInTouchMode = false
        }

        /**
         * The mode is nullable. A null mode falls to the else branch and shows the empty page.
         */
        fun bind(mode: MainViewModel.SectionMode?, onEmptyClick: (View, View) -> Unit) {
            when (mode) {
                MainViewModel.SectionMode.SETTINGS -> {
                    stopShimmer()
                    settings.isVisible = true
                    donatePage.isVisible = false
                    shimmer.isVisible = false
                    emptyPage.isVisible = false
                }

                MainViewModel.SectionMode.DONATE -> {
                    stopShimmer()
                    donatePage.isVisible = true
                    shimmer.isVisible = false
                    emptyPage.isVisible = false
                    settings.isVisible = false
                }

                // The shimmer is started only if it is not already running, so rebinding in SOCCER
                // mode does not restart the animation.
                MainViewModel.SectionMode.SOCCER -> {
                    shimmer.isVisible = true
                    if (!shimmer.isShimmerStarted) shimmer.startShimmer()
                    donatePage.isVisible = false
                    emptyPage.isVisible = false
                    settings.isVisible = false
                }

                else -> {
                    stopShimmer()
                    emptyPage.isVisible = true
                    shimmer.isVisible = false
                    donatePage.isVisible = false
                    settings.isVisible = false
                }
            }

            // The listeners are reassigned on every bind, which replaces those set on earlier
            // binds.
            selectNotice.setOnClickListener { v ->
                showPopupSetting(v, SettingsRepository.SettingsType.NOTICE)
            }

            selectTheme.setOnClickListener { v ->
                showPopupSetting(v, SettingsRepository.SettingsType.THEME)
            }

            selectStartup.setOnClickListener { v ->
                showPopupSetting(v, SettingsRepository.SettingsType.STARTUP)

            }

            // The source card passes itself and the settings container to the adapter's
            // onEmptyClick callback.
            selectSource.setOnClickListener { v ->
                onEmptyClick(v, settings)
            }

            // The full bind reads live values from SettingsRepository rather than the adapter's
            // cached fields. The count shown is the size of selectedIds minus one, so 16 ids
            // display as 15.
            updateSetting(
                notification = SettingsRepository.noticeUpdate.value,
                dark = SettingsRepository.darkTheme.value,
                channelMode = SettingsRepository.channelMode.value,
                selectedCount = SettingsRepository.selectedIds.value.size - 1
            )

        }

        /**
         * The selectedCount value is displayed exactly as passed. Each boolean picks one icon and
         * label pair.
         */
        fun updateSetting(notification: Boolean, dark: Boolean, channelMode: Boolean, selectedCount: Int) {
            textSource.text = selectedCount.toString()

            if (notification) {
                iconNotice.setImageResource(R.drawable.baseline_notifications_active_24)
                textNotice.text = "Bật"
            } else {
                iconNotice.setImageResource(R.drawable.baseline_notifications_off_24)
                textNotice.text = "Tắt"
            }

            if (dark) {
                iconTheme.setImageResource(R.drawable.baseline_mode_night_24)
                textTheme.text = "Tối"
            } else {
                iconTheme.setImageResource(R.drawable.baseline_light_mode_24)
                textTheme.text = "Sáng"
            }

            if (channelMode) {
                iconStartup.setImageResource(R.drawable.baseline_live_tv_24)
                textStartup.text = "TV"
            } else {
                iconStartup.setImageResource(R.drawable.baseline_sports_soccer_24)
                textStartup.text = "Sport"
            }
        }

        /**
         * The stop call is guarded so that calling this on a shimmer that is already stopped does
         * nothing.
         */
        fun stopShimmer() {
            if (shimmer.isShimmerStarted) shimmer.stopShimmer()
        }
    }
}
