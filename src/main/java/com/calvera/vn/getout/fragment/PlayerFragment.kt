/*
 * Shows a shared player in this fragment's PlayerView and drives playback from view-model state.
 * While the view is at least STARTED, one collector restarts playback from the first stream
 * variant whenever the variant list or player visibility changes. Another applies the zoom setting
 * and, when the signature flag is false, removes the fragment after five seconds. A player
 * listener, attached in onViewCreated and detached in onDestroyView, passes "out" to setSplash on
 * ready, pauses when no video track reaches 720 lines, and on errors reloads TV links, refreshes
 * "BTV" streams or steps to the next variant via indexError.
 */
package com.calvera.vn.getout.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import androidx.media3.ui.PlayerView
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.MainVMFactory
import com.calvera.vn.getout.MainViewModel
import com.calvera.vn.getout.PlayerManager
import com.calvera.vn.getout.PlayerMode
import com.calvera.vn.getout.R
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.databinding.FragmentPlayerBinding
import com.calvera.vn.getout.getVideoQuality
import com.calvera.vn.getout.playWithStream
import com.calvera.vn.getout.providers.StreamSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerFragment : Fragment(R.layout.fragment_player) {

    private lateinit var binding: FragmentPlayerBinding
    /**
     * Assigned in onViewCreated, so setupPlayer must only run after that.
     */
    lateinit var playerView: PlayerView
    private fun getPlayer() = PlayerManager.player()
    private val vm: MainViewModel by activityViewModels {  MainVMFactory(requireActivity().application) }
    /**
     * Index of the variant currently being played; onPlayerError tries indexError + 1, and each
     * new variants/visibility pair resets it to 0.
     */
    var indexError = 0
    private var isSplashSet = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentPlayerBinding.bind(view)
        playerView = binding.playerView

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED)
            {
                launch {
                    // collectLatest cancels any previous block when a new pair arrives. An empty
                    // list or a hidden player leaves whatever is already playing untouched.
                    combine(vm.variants, vm.isPlayerVisible) { variants, visible -> variants to visible }
                        .collectLatest { (variants, visible) ->
                            indexError =  0
                            if (variants.isNotEmpty() && visible) playWithAutoFallback(variants)
                        }
                }
                launch {
                    combine(SettingsRepository.signature, SettingsRepository.currentZoom) { sig, zoom -> sig to zoom }
                        .collectLatest { (signature, zoom) ->
                            playerView.resizeMode = zoom.resizeMode

                            // With the flag true, only the zoom is applied.
                            if (signature) return@collectLatest
                            vm.setSplash("Đã xảy ra lỗi! Vui lòng nâng cấp ứng dụng..")
                            // The delay is cancelled if a new pair arrives or the view drops below
                            // STARTED, so removal happens only if the false flag holds for the
                            // full five seconds.
                            delay(5000L)

                            parentFragmentManager.beginTransaction().apply {
                                remove(this@PlayerFragment)
                                commit()
                            }
                        }
                }
            }
        }
        getPlayer().addListener(playerListener)
    }

    /**
     * The first view to call this is stored in vm.playerMain. Later calls move the player's output
     * from the stored view to this one with switchTargetView, then store this one.
     */
    fun setupPlayer(){
        playerView.player = getPlayer()
        if(vm.playerMain.value == null) vm.playerMain.value = playerView
        else {
            PlayerView.switchTargetView(getPlayer(), vm.playerMain.value, playerView)
            vm.playerMain.value = playerView
        }
    }

    fun playWithAutoFallback(variants: List<StreamSource>, startIndex: Int = 0) {
        // Example: with 3 variants, a start index of 3 shows the toast and returns, and indexError
        // stays at 2.
        if (variants.isEmpty() || startIndex >= variants.size) {
            Toast.makeText(this@PlayerFragment.requireContext(), "Không thể phát video", Toast.LENGTH_LONG).show()
            return
        }

        // Recorded before playback starts, so an error raised by this variant advances from the
        // right index.
        indexError = startIndex

        val variant = variants[startIndex]
        vm.currentServerName.value = variant.serverName

        playWithStream(
            getPlayer(),
            variant.files
        )
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            // Clearing isSplashSet here re-arms the one-time TV reload for the next failure.
            if (playbackState == Player.STATE_READY) {
                isSplashSet = false
                vm.setSplash("out")

                // Phát hiện video thiếu tracks chất lượng cao
                val hasHighQuality = hasPlayableVideo(getPlayer())
                // Only pauses; the player stays READY, so onHiddenChanged can later resume it.
                if (!hasHighQuality) {
                    // Pause ngay lập tức khi phát hiện video lỗi
                    getPlayer().pause()

                    Toast.makeText(requireContext(), "Video tạm dừng do chất lượng kém", Toast.LENGTH_LONG).show()
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Log.e("DebugLog", "PLAYER ERROR", error)

            // isSplashSet lets a TV reload run only once until STATE_READY clears the flag. A URL
            // ending in "ParseM3U" returns here, so no fallback is tried either.
            if (vm.playerMode.value == PlayerMode.TV && !isSplashSet) {
                isSplashSet = true
                if(vm.playingUrl.value?.endsWith("ParseM3U") == true) return
                vm.setSplash("Đang tìm kiếm nguồn...")
                vm.reloadLinkTV()
            }

            // A stuck HLS playlist on "BTV" reloads links off the main thread. The new non-empty
            // list assigned to vm.variants restarts playback from index 0 through the collector,
            // provided the player is visible. A missing provider also returns without any
            // fallback.
            if(error.cause is HlsPlaylistTracker.PlaylistStuckException) {
                Log.e("DebugLog BTV", "PLAYER ERROR", error.cause)
                if(vm.playingObj.value == "BTV") {
                    val provider = MainActivity.allProvider[vm.playingObj.value] ?: return
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO){
                            Log.d("DebugLog onPlayerError","Current url = ${ vm.playingUrl.value }")
                            // If playingUrl is null, the block ends without setting a splash
                            // message.
                            val sourceStream = provider.loadLink(vm.playingUrl.value ?: return@withContext)
                                ?.filterNotNull()?.takeIf { it.isNotEmpty() }
                            if (sourceStream == null) {
                                vm.setSplash("Lỗi nguồn phát")
                                return@withContext
                            }

                            Log.d("DebugLog onPlayerError","Current sourceStream = $sourceStream")

                            if(sourceStream.isNotEmpty()) vm.variants.value = sourceStream
                        }
                    }

                    return
                }
            }

            // The TV branch also reaches this line, so the next variant is tried as well as the TV
            // reload. Example: indexError 1 plays variants[2], or shows the toast if only two
            // variants exist.
            playWithAutoFallback(vm.variants.value, indexError + 1)
        }

        override fun onTracksChanged(tracks: Tracks) {
            Log.d("DebugLog VideoQuality", "Current quality = ${getPlayer().getVideoQuality()}")
        }
    }

    /**
     * Returns true at the first video track, in any group, that is 720 or more lines tall. No
     * tracks, audio-only groups or heights such as 480 and 360 give false. An unknown height is
     * negative and also fails the check.
     */
    fun hasPlayableVideo(player: Player): Boolean {
        val tracks = player.currentTracks

        for (group in tracks.groups) {
            if (group.type == C.TRACK_TYPE_VIDEO) {
                for (i in 0 until group.length) {
                    val format = group.getTrackFormat(i)

                    // Kiểm tra: cần có ít nhất 1 track video >= 720p
                    if (format.height >= 720 ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player comes from PlayerManager, so it is stopped here rather than released; its
        // events no longer reach this view.
        getPlayer().removeListener(playerListener)
        getPlayer().playWhenReady = false
        getPlayer().stop()
    }

    /**
     * Hidden: focus is handed back to the activity. Shown: playback resumes only if the player is
     * paused in READY; buffering, idle or ended players are left alone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) (requireActivity() as MainActivity).restoreMainFocus()
        else if (!getPlayer().playWhenReady && getPlayer().playbackState == Player.STATE_READY) getPlayer().play()
    }
}
