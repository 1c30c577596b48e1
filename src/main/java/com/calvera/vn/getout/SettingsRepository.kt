/*
 * Holds the app's settings in one singleton: init loads SharedPreferences and an asset into
 * MutableStateFlows, each setter writes its preference and then updates its flow, and UI code
 * observes the read-only StateFlows or the combined packages and settingsFlow. init must run
 * before any setter, getUserName or userName, because pref is lateinit and would throw
 * UninitializedPropertyAccessException. Playback speed lives only in memory, while zoom, theme,
 * startup, help, notice and provider choices persist. The fetch functions wrap channel and EPG
 * loading in Result, so callers handle failures without try/catch.
 */
package com.calvera.vn.getout

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout

import com.calvera.vn.getout.fragment.getEpgAll
import com.calvera.vn.getout.fragment.loadEpgJson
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
import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.getout.providers.LuongSon
import com.calvera.vn.getout.providers.OnPlus
import com.calvera.vn.getout.providers.QueChaTv
import com.calvera.vn.getout.providers.RungTv
import com.calvera.vn.getout.providers.S8TV
import com.calvera.vn.getout.providers.SoCoLive
import com.calvera.vn.getout.providers.TamQuoc
import com.calvera.vn.getout.providers.TiuLam
import com.calvera.vn.getout.providers.XayCon
import com.calvera.vn.getout.providers.XoiLac

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

object SettingsRepository {
    // 1. Dữ liệu được lưu trong đây để dùng lại ở nhiều nơi
    private lateinit var pref: SharedPreferences

    private const val PREF_NAME = "switch_launcher_prefs"
    private const val STARTUP = "mode_startup"
    private const val KEY_DARK_THEME = "darkTheme"
    private const val KEY_NOTICE = "noticeUpdate"
    private const val READ_HELP = "readHelp"
    private const val SELECT_PROVIDER = "selectedProviders2"
    private const val KEY_ZOOM_MODE = "last_zoom_mode"
    private const val USERNAME = "Tên người dùng"
    private const val SIGNATURE = "Signature"

    fun init(context: Context) {
        // Khởi tạo sharedprefrence
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Signature is read first because the provider selection below is cleared when it is
        // false.
        _signature.value = pref.getBoolean(SIGNATURE, true)
        // The asset is read and decrypted on the calling thread; when extractPass yields null, the
        // password keeps the same default as its flow.
        val jsData = context.assets.open("js.dat").bufferedReader().use { it.readText() }
        val encrypt = CryptoJS.decrypt("Get Out", jsData)
        _password.value = extractPass(encrypt) ?: "Get Out"
        // mục đích của lớp repository, leen caasu hình quan trọng của app và tuwf lưu trữ các danh sách này
        isTV = isAndroidTV(context)
        // Khởi tạo dữ liệu ban đầu
        _darkTheme.value = pref.getBoolean(KEY_DARK_THEME, false)
        // These preference defaults differ from the flows' initial false values, so observers see
        // false until init runs.
        _noticeUpdate.value = pref.getBoolean(KEY_NOTICE, true) // Mặc định bật thông báo
        _readHelp.value = pref.getBoolean(READ_HELP, true) // Mặc định bật hướng dẫn
        _channelMode.value = pref.getBoolean(STARTUP, false)
        // A stored set is used as is, otherwise every provider id is selected; "Tiếu Lâm" is
        // always added, e.g. stored {"A"} gives {"A", "Tiếu Lâm"}.
        _selectedIds.value = (pref.getStringSet(SELECT_PROVIDER, null)?.toSet() ?: providers.map { it.id }.toSet()) + "Tiếu Lâm"
        // Only the in-memory selection is emptied here; the stored set stays, so turning signature
        // back on restores it at the next init.
        if(!_signature.value) _selectedIds.value = emptySet()
        _currentZoom.value = PlayerZoom.fromString(pref.getString(KEY_ZOOM_MODE, null))
    }
    fun setStartup(start: Boolean) {
        pref.edit { putBoolean(STARTUP, start) }
        _channelMode.value = start
    }
    fun setSign(sign: Boolean) {
        pref.edit { putBoolean(SIGNATURE, sign) }
        _signature.value = sign
    }
    fun setDarkTheme(enabled: Boolean) {
        pref.edit { putBoolean(KEY_DARK_THEME, enabled) }
        _darkTheme.value = enabled
    }
    fun setNoticeUpdate(enabled: Boolean) {
        pref.edit { putBoolean(KEY_NOTICE, enabled) }
        _noticeUpdate.value = enabled
    }
    fun setReadHelp(enabled: Boolean) {
        pref.edit { putBoolean(READ_HELP, enabled) }
        _readHelp.value = enabled
    }
    fun toggleProvider(id: String) {
        val current = _selectedIds.value.toMutableSet()
        // add returns false when the id is already present, so one call flips membership: {"A"}
        // with "A" gives {}, with "B" gives {"A", "B"}.
        if (!current.add(id)) {
            current.remove(id)
        }
        _selectedIds.value = current
        // A fresh copy is stored each time rather than the set held by the flow.
        pref.edit { putStringSet(SELECT_PROVIDER, current) }
    }
    fun toggleSpeed(player: Player, speed: Float) {
        val newParams = PlaybackParameters(speed)
        player.playbackParameters = newParams
        // 3. Cập nhật UI thông qua State
        _currentSpeed.value = when (speed) {
            2.0f -> PlayerSpeed.HIGH
            0.5f -> PlayerSpeed.SLOW
            else -> PlayerSpeed.NORMAL
        }
    }
    // 3. Hàm để xử lý thay đổi Zoom
    fun setZoom(zoom: PlayerZoom) {
        // The enum name is stored so fromString can restore it at startup.
        pref.edit { putString(KEY_ZOOM_MODE, zoom.name) }
        _currentZoom.value = zoom
    }
    // Các biến lưu dữ liệu
    var isTV = false
        private set
    /**
     * JvmName keeps this function's JVM signature apart from the property getter isTV, which would
     * otherwise clash.
     */
    @JvmName("isTVCall") fun isTV() = isTV
    private val providers: List<LiveProvider> = listOf(
        HoiQuan, KhanDai, BuGio, CaKhi, TamQuoc,
        LuongSon, SoCoLive, TiuLam, ChuoiChien, RungTv,
        CoLaTv, QueChaTv, XayCon, HighLight24, BiaOm,
        S8TV, BongLau, XoiLac, BTV
    )
    private val _signature = MutableStateFlow<Boolean>(true)
    val signature: StateFlow<Boolean> = _signature
    var sign: Boolean
        get() = _signature.value
        /**
         * The setter goes through setSign so the preference and flow stay in step; its JvmName
         * avoids clashing with setSign itself.
         */
        @JvmName("assignSign") set(value) = setSign(value)
    // No billing exists: premium stays false.
    val premium: StateFlow<Boolean> = MutableStateFlow(false)
    // The update log and hashUpdate are only read for a premium state, which never occurs.
    data class PackagesState(val sign: Boolean, val premium: Boolean, val log: Update? = null, val hashUpdate: Boolean = false)
    // A newer Update found by getCurrentVersionCode, null while none is known.
    val update = MutableStateFlow<Update?>(null)
    /**
     * Emits again whenever signature, premium or update changes; hashUpdate is true exactly when
     * an Update is present.
     */
    val packages: Flow<PackagesState> = combine(signature, premium, update) { s, p, u -> PackagesState(s, p, u, u != null) }
    private val _password = MutableStateFlow<String>("Get Out")
    val password: StateFlow<String> = _password
    private val _darkTheme =
        MutableStateFlow(false)
    val darkTheme: StateFlow<Boolean> = _darkTheme
    private val _noticeUpdate = MutableStateFlow(false)
    val noticeUpdate: StateFlow<Boolean> = _noticeUpdate
    private val _readHelp = MutableStateFlow(false)
    val readHelp: StateFlow<Boolean> = _readHelp
    private val _selectedIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedIds: StateFlow<Set<String>> = _selectedIds
    private val _currentSpeed = MutableStateFlow(PlayerSpeed.NORMAL)
    val currentSpeed: StateFlow<PlayerSpeed> = _currentSpeed
    private val _channelMode = MutableStateFlow(false)
    val channelMode: StateFlow<Boolean> = _channelMode
    /**
     * All three inputs are StateFlows, so this emits once on collection and again whenever any one
     * of them changes.
     */
    val settingsFlow: Flow<SettingsState> = combine(noticeUpdate, darkTheme, channelMode) { noticeVal, themeVal, channelVal ->
        // Gói 3 giá trị này vào SettingsState
        SettingsState(
            noticeUpdate = noticeVal,
            darkTheme = themeVal,
            channelMode = channelVal
        )
    }
    private val _currentZoom = MutableStateFlow(PlayerZoom.FILL) // Mặc định là FILL
    val currentZoom: StateFlow<PlayerZoom> = _currentZoom
    data class SettingsState(
        val noticeUpdate: Boolean,
        val darkTheme: Boolean,
        val channelMode: Boolean,
    )
    // 8. Các hằng không đổi
    enum class PlayerZoom(val resizeMode: Int) {
        FIT(AspectRatioFrameLayout.RESIZE_MODE_FIT),
        FILL(AspectRatioFrameLayout.RESIZE_MODE_FILL),
        ZOOM(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        companion object {
            // Hàm trợ giúp để tải zoom từ SharedPreferences
            fun fromString(value: String?): PlayerZoom {
                // Null, an empty string or any unknown name falls back to FILL, e.g. "ZOOM" gives
                // ZOOM and "zoom" gives FILL because the match is case-sensitive.
                return PlayerZoom.entries.find { it.name == value } ?: FILL
            }
        }
    }
    enum class SettingsType {THEME, NOTICE, STARTUP }
    enum class PlayerSpeed {HIGH, NORMAL, SLOW }
    fun getUserName(): String {
        return pref.getString(USERNAME, null) ?: ""
    }
    var userName: String
        /**
         * The getter is renamed for the JVM so it does not clash with getUserName; a missing name
         * reads as an empty string.
         */
        @JvmName("userNameValue") get() = getUserName()
        set(value) = pref.edit { putString(USERNAME, value) }

    /**
     * A failed read comes back as a failed Result; a null page becomes an empty list.
     */
    suspend fun fetchChannelTV(context: Context): Result<List<LiveSection>> =
        runCatching {
            OnPlus.fetchPageTV(context).orEmpty()
        }

    suspend fun fetchChannelTVBase(context: Context): Result<List<LiveSection>> =
        runCatching {
            // Same shape as fetchChannelTV, but it loads the M3U page instead.
            OnPlus.fetchPageM3U(context).orEmpty()
        }

    suspend fun fetchChannelEPGBase(context: Context): Result<Unit> =
        runCatching {
            // The map is loaded first and is only used to decide whether a full fetch is needed.
            val epgMap = loadEpgJson(context, true)

            // A missing or empty "vtv1hd" entry is taken as a sign that the EPG is absent, so
            // getEpgAll runs; any exception becomes a failed Result.
            if (epgMap["vtv1hd"].isNullOrEmpty()) {
                getEpgAll(context)
            }
        }
}
