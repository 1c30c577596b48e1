/*
 * Shows a vertically scrolling TV home screen with a tab header row, then one horizontal row per
 * provider section, or a single filler page when no section has live entries. submitSections
 * flattens the sections into SectionRow items, and ListAdapter diffs them using
 * SectionDiffCallback. The adapter keeps a copy of the current mode and settings values.
 * updateModeEmpty and updateSettingMode change that copy and rebind only the filler and header
 * rows with a payload, so the tab row and the settings page are not inflated again. The filler
 * page switches between settings, donate, shimmer placeholder and plain empty views according to
 * the current mode.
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
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.calvera.vn.getout.providers.LiveSearch
import com.calvera.vn.getout.providers.LiveSection

/**
 * Callbacks are passed down to the view holders: header tab clicks, the source-picker card on the
 * settings page, and clicks on a live entry.
 */
class SectionTvAdapter(
    private val onHeaderClick: (MainViewModel.SectionMode) -> Unit,
    private val onEmptyClick: (View, View) -> Unit,
    private val onMovieClick: (LiveSearch) -> Unit
) : ListAdapter<SectionRow, RecyclerView.ViewHolder>(SectionDiffCallback()) {

    /**
     * Set in onAttachedToRecyclerView so onViewAttachedToWindow can measure the list and the
     * header row.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Starts as TELEVISION when the channelMode setting is true and as SOCCER otherwise, which
     * matches the tab that HeaderViewHolder focuses first.
     */
    private var modeEmpty: MainViewModel.SectionMode = if (SettingsRepository.channelMode.value) MainViewModel.SectionMode.TELEVISION
    else MainViewModel.SectionMode.SOCCER
    private var notice: Boolean = SettingsRepository.noticeUpdate.value
    private var darkTheme: Boolean = SettingsRepository.darkTheme.value
    private var channelMode: Boolean = SettingsRepository.channelMode.value
    /**
     * Used only as the default until updateSettingMode is called; a full bind reads the count from
     * SettingsRepository instead.
     */
    private var selectedCount: Int = 15

    /**
     * Does nothing when the mode is unchanged or there is no empty row. Otherwise it rebinds just
     * that row with PAYLOAD_MODE_CHANGE, so its views are kept and only their visibility is
     * switched.
     */
    fun updateModeEmpty(mode: MainViewModel.SectionMode) {
        if (modeEmpty != mode) {
            // The position is looked up before modeEmpty changes, but the lookup only depends on
            // the list, so the order of these two steps is not important.
            val oldPosition = currentList.indexOfFirst { it is SectionRow.SectionEmpty }
            modeEmpty = mode
            if (oldPosition != -1) notifyItemChanged(oldPosition, PAYLOAD_MODE_CHANGE)
        }
    }

    /**
     * Stores the values first, because the payload branch of onBindViewHolder reads them from the
     * adapter fields. It notifies the empty row and the header row whenever they exist, even if no
     * value changed.
     */
    fun updateSettingMode(notification: Boolean, dark: Boolean, channelMode: Boolean, selected: Int) {
        this.notice = notification
        this.darkTheme = dark
        this.channelMode = channelMode
        this.selectedCount = selected
        val emptyIndex = currentList.indexOfFirst { it is SectionRow.SectionEmpty }
        val headerIndex = currentList.indexOfFirst { it is SectionRow.Header }
        if (emptyIndex != -1) notifyItemChanged(emptyIndex, PAYLOAD_MODE_SETTING)
        if (headerIndex != -1) notifyItemChanged(headerIndex, PAYLOAD_MODE_SETTING)
    }

    companion object {
        private const val PAYLOAD_MODE_CHANGE = "PAYLOAD-CHANGE"
        private const val PAYLOAD_MODE_SETTING = "PAYLOAD-SETTING"
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val TYPE_EMPTY = 2
    }

    /**
     * Sections with no live entries are dropped. For example, [A with 3 entries, B with 0] becomes
     * [Header, Item(A)], and an empty input becomes [Header, SectionEmpty]. The header is always
     * at position 0, and onViewAttachedToWindow depends on this.
     */
    fun submitSections(newSections: List<LiveSection>) {
        val filtered = newSections.filter { it.live.isNotEmpty() }
        val flatList = buildList {
            add(SectionRow.Header)
            if (filtered.isEmpty()) {
                add(SectionRow.SectionEmpty)
            } else {
                filtered.forEach { section ->
                    add(SectionRow.SectionItem(section))
                }
            }
        }
        submitList(flatList)
    }

    /**
     * This when has no else branch, so it compiles only while these three SectionRow cases cover
     * every row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is SectionRow.Header -> TYPE_HEADER
        is SectionRow.SectionEmpty -> TYPE_EMPTY
        is SectionRow.SectionItem -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header_button, parent, false)
                HeaderViewHolder(view)
            }

            TYPE_EMPTY -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
                // A first guess at the height, using the parent's size at creation time.
                // onViewAttachedToWindow replaces it with the space left below the header.
                view.layoutParams.height = parent.measuredHeight
                EmptyViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_section, parent, false)
                ItemViewHolder(view)
            }
        }

    override fun onAttachedToRecyclerView(rv: RecyclerView) {
        super.onAttachedToRecyclerView(rv)
        recyclerView = rv

    }

    /**
     * Sizes the empty row to fill the space under the header. For example, a 1080 px list with a
     * 200 px header gives 880 px. If the header holder is not laid out yet, its height counts as 0
     * and the row takes the whole list height.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is EmptyViewHolder) {
            recyclerView?.let { rv ->
                val headerHeight = rv.findViewHolderForAdapterPosition(0)?.itemView?.height ?: 0
                val totalHeight = rv.height
                val remainingHeight = totalHeight - headerHeight
                holder.itemView.layoutParams.height = remainingHeight
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // An empty payload list means a full bind. super forwards it to the two-argument
        // onBindViewHolder below.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // RecyclerView can merge several notifications into one bind, so every payload is
            // applied. Any payload that matches neither constant leaves the views unchanged.
            for (payload in payloads) {
                when (payload) {
                    PAYLOAD_MODE_CHANGE -> {
                        if (holder is EmptyViewHolder) {
                            holder.bind(this.modeEmpty, onEmptyClick)
                        }
                    }

                    PAYLOAD_MODE_SETTING -> {
                        if (holder is EmptyViewHolder) {
                            holder.updateSetting(
                                this.notice,
                                this.darkTheme,
                                this.channelMode,
                                this.selectedCount
                            )
                        } else if (holder is HeaderViewHolder) holder.updateBackgroundTab(this.darkTheme)
                    }

                }
            }
        }
    }

    /**
     * The casts are safe only because onCreateViewHolder builds the holder type that matches
     * getItemViewType for each row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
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
     * Stops the placeholder animation when an empty row leaves the screen, so it does not keep
     * running on a detached view.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is EmptyViewHolder) {
            holder.stopShimmer()
        }
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rvTabs: RecyclerView = view.findViewById(R.id.rvTabs)
        private val bgContainer: View = view.findViewById(R.id.bgContainer)
        /**
         * Despite its name, each header holder creates its own pool, which is used only by its own
         * tab list.
         */
        private val sharedPool = RecyclerView.RecycledViewPool()
        private var onItemClick: ((MainViewModel.SectionMode) -> Unit)? = null
        /**
         * The lambda reads onItemClick when a tab is clicked, so a later bind can replace the
         * callback without building a new TabAdapter.
         */
        private val tabAdapter = TabAdapter(true) { mode ->
            onItemClick?.invoke(mode)
        }

        init {
            rvTabs.setRecycledViewPool(sharedPool)
            rvTabs.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            rvTabs.setHasFixedSize(true)
            rvTabs.adapter = tabAdapter

        }


        /**
         * Submits the same fixed list of 11 tabs on every bind. The last tab has an empty label
         * and shows only the refresh icon.
         */
        fun bind(onClick: (MainViewModel.SectionMode) -> Unit) {
            onItemClick = onClick
            tabAdapter.submit(
                listOf(
                    TabItem("Truyền hình",R.drawable.baseline_live_tv_24, MainViewModel.SectionMode.TELEVISION),
                    TabItem("Bóng đá", R.drawable.baseline_sports_soccer_24, MainViewModel.SectionMode.SOCCER),
                    TabItem("Tennis",R.drawable.baseline_sports_baseball_24, MainViewModel.SectionMode.TENNIS),
                    TabItem("Bóng rổ", R.drawable.baseline_sports_basketball_24,MainViewModel.SectionMode.BASKETBALL),
                    TabItem("Bóng chuyền",R.drawable.baseline_sports_volleyball_24, MainViewModel.SectionMode.VOLLEYBALL),
                    TabItem("Cầu lông", R.drawable.baseline_sports_tennis_24,MainViewModel.SectionMode.BASEBALL),
                    TabItem("E-sports",R.drawable.baseline_sports_esports_24, MainViewModel.SectionMode.MOTO),
                    TabItem("Bản Tin",R.drawable.baseline_sports_soccer_24, MainViewModel.SectionMode.HIGHLIGHT),
                    TabItem("Cài đặt",R.drawable.baseline_settings_24, MainViewModel.SectionMode.SETTINGS),
                    TabItem("Donate",R.drawable.baseline_diamond_24, MainViewModel.SectionMode.DONATE),
                    TabItem("",R.drawable.baseline_refresh_24, MainViewModel.SectionMode.REFRESH))
            )
            // Posted so the tab views have been laid out before focus is requested.
            rvTabs.post { focusTabFocusable() }
        }

        /**
         * Position 0 is the TELEVISION tab and 1 is the SOCCER tab, chosen from the same
         * channelMode setting that sets the adapter's first modeEmpty. The request is posted a
         * second time, giving layout another frame. If the tab holder still does not exist, no tab
         * gets focus.
         */
        private fun focusTabFocusable() {
            if (tabAdapter.itemCount == 0) return
            val pos = if (SettingsRepository.channelMode.value) 0 else 1
            rvTabs.post {
                rvTabs.findViewHolderForAdapterPosition(pos)?.itemView?.requestFocus()
            }
        }

        fun updateBackgroundTab(isDark: Boolean) {
            // mutate() lets the colour change apply to this view's background without changing
            // other views that use the same drawable. The cast works only when the layout's
            // background is a GradientDrawable; any other type throws ClassCastException.
            val bg = bgContainer.background.mutate() as GradientDrawable
            val color = if (isDark) {
                Color.parseColor("#B3202020")
            } else {
                ContextCompat.getColor(itemView.context, R.color.borderTab)
            }
            bg.setColor(color)
        }
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvSection: TextView = view.findViewById(R.id.liveGroup)
        val rvLive: HorizontalGridView = view.findViewById(R.id.tvLive)
        private val sharedPool = RecyclerView.RecycledViewPool()
        /**
         * Created with an empty click handler, which bind replaces with the caller's callback.
         */
        private val presenter: LivePresenter = LivePresenter { }
        private val arrayAdapter: ArrayObjectAdapter = ArrayObjectAdapter(presenter)
        private val bridgeAdapter: ItemBridgeAdapter = ItemBridgeAdapter(arrayAdapter)

        init {
            // Keeps up to 40 recycled views of view type 0 in this row's own pool.
            sharedPool.setMaxRecycledViews(0, 40)
            rvLive.setRecycledViewPool(sharedPool)
            rvLive.setAdapter(bridgeAdapter)
            rvLive.setNumRows(1)
            rvLive.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ALIGNED)
            rvLive.setItemSpacing(
                view.resources.getDimensionPixelSize(R.dimen.poster_spacing)
            )
        }

        /**
         * The holder is reused for different sections, so the old entries are cleared before the
         * new section's entries are added.
         */
        fun bind(section: LiveSection, onClick: (LiveSearch) -> Unit) {
            presenter.setClickListener { live -> onClick(live) }
            tvSection.text = section.provider
            arrayAdapter.clear()
            arrayAdapter.addAll(0, section.live)
        }
    }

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
            // 1. DỪNG toàn bộ Empty View khỏi tham gia focus
            view.isFocusable = false
            view.isFocusableInTouchMode = false
            // 2. BẬT focus CHỈ CHO nút setting
            selectNotice.isFocusable = true
            selectNotice.isFocusableInTouchMode = true
            selectSource.isFocusable = true
            selectSource.isFocusableInTouchMode = true
            selectTheme.isFocusable = true
            selectTheme.isFocusableInTouchMode = true
        }

        /**
         * Each branch makes exactly one of the four pages visible. A null mode, TELEVISION, and
         * every other mode not listed fall through to the plain empty page.
         */
        fun bind(mode: MainViewModel.SectionMode?, onEmptyClick: (View, View) -> Unit) {
            when (mode) {
                MainViewModel.SectionMode.SETTINGS -> {
                    stopShimmer()
                    settings.visibility = View.VISIBLE
                    donatePage.visibility = View.GONE
                    shimmer.visibility = View.GONE
                    emptyPage.visibility = View.GONE
                }

                MainViewModel.SectionMode.DONATE -> {
                    stopShimmer()
                    donatePage.visibility = View.VISIBLE
                    shimmer.visibility = View.GONE
                    emptyPage.visibility = View.GONE
                    settings.visibility = View.GONE
                }

                // SOCCER shows the shimmer placeholder. The isShimmerStarted check keeps a
                // repeated bind from restarting an animation that is already running.
                MainViewModel.SectionMode.SOCCER -> {
                    shimmer.visibility = View.VISIBLE
                    if (!shimmer.isShimmerStarted) shimmer.startShimmer()
                    donatePage.visibility = View.GONE
                    emptyPage.visibility = View.GONE
                    settings.visibility = View.GONE
                }

                else -> {
                    stopShimmer()
                    emptyPage.visibility = View.VISIBLE
                    shimmer.visibility = View.GONE
                    donatePage.visibility = View.GONE
                    settings.visibility = View.GONE
                }
            }

            // The listeners are set again on every bind, so the newest onEmptyClick replaces the
            // one from the previous binding.
            selectNotice.setOnClickListener { view ->
                showPopupSetting(view, SettingsRepository.SettingsType.NOTICE)
            }
            selectTheme.setOnClickListener { view ->
                showPopupSetting(view, SettingsRepository.SettingsType.THEME)
            }
            selectStartup.setOnClickListener { view ->
                showPopupSetting(view, SettingsRepository.SettingsType.STARTUP)
            }

            selectSource.setOnClickListener {
                // Passes both the clicked card and the settings container to the caller.
                onEmptyClick(it, this.settings)
            }

            // On a full bind, the values come directly from SettingsRepository instead of the
            // adapter's copies. The count is the size of selectedIds minus one: 5 ids show 4, and
            // an empty set shows -1.
            updateSetting(
                SettingsRepository.noticeUpdate.value,
                SettingsRepository.darkTheme.value,
                SettingsRepository.channelMode.value,
                SettingsRepository.selectedIds.value.size - 1
            )
        }

        /**
         * Only changes text and icons, so it can be called from a payload rebind without touching
         * page visibility or listeners.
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
         * The guard avoids calling stop on a shimmer that is not running. bind, onViewRecycled and
         * the mode branches all call this.
         */
        fun stopShimmer() {
            if (shimmer.isShimmerStarted) {
                shimmer.stopShimmer()
            }
        }

    }
}
