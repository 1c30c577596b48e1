/*
 * Shows two stacked video players beside a chat panel: the top one is the shared player from
 * PlayerManager, and the bottom one is a player this fragment creates in setupPlayer to play the
 * pip stream list. setupPlayer uses the views bound in onViewCreated, and any access to
 * playerBottom before setupPlayer has run throws, because it is lateinit. While the view is
 * started, changes to the pip variants or pip visibility restart bottom playback from the first
 * source. The error listener then walks that list one index at a time through indexError. A second
 * collector fills the chat list and toggles the connection text and splash overlay, and hiding the
 * fragment or destroying its view releases the bottom player.
 */
package com.calvera.vn.getout.fragment

import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.calvera.vn.getout.MainVMFactory
import com.calvera.vn.getout.MainViewModel
import com.calvera.vn.getout.PlayerManager
import com.calvera.vn.getout.R
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.databinding.FragmentChatBinding
import com.calvera.vn.getout.databinding.FragmentPipBinding
import com.calvera.vn.getout.playWithStream
import com.calvera.vn.getout.providers.ChatObserver
import com.calvera.vn.getout.providers.StreamSource
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class PipFragment : Fragment(R.layout.fragment_pip) {

    private lateinit var binding: FragmentPipBinding
    internal lateinit var chatBinding: FragmentChatBinding
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var adapter: MessageAdapter
    private lateinit var voiceController: VoiceRecognitionController

    /**
     * Assigned only in setupPlayer; onDestroyView and onHiddenChanged check isInitialized first,
     * while every other use assumes setupPlayer has already run.
     */
    private lateinit var playerBottom: ExoPlayer
    private val vm: MainViewModel by activityViewModels {
        MainVMFactory(requireActivity().application)
    }
    /**
     * Read from PlayerManager on every access rather than stored, so each use gets whatever
     * PlayerManager.player() returns at that moment.
     */
    private val playerTop: ExoPlayer
        get() = PlayerManager.player()
    internal val chat: ChatObserver by activityViewModels()

    private lateinit var topView: PlayerView
    private lateinit var bottomView: PlayerView
    private lateinit var btnAudio: MaterialButton

    private var isTopAudio = true
    /**
     * True while topView shows playerTop; each swapPlayers call flips it.
     */
    private var isTopMain = true

    /**
     * Index of the source now playing in the bottom player; reset to 0 for each new list, and the
     * error listener plays the entry after it.
     */
    internal var indexError : Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentPipBinding.bind(view)
        chatBinding = FragmentChatBinding.bind(binding.chatLayout.rootView)
        chatBinding.btnUser.isVisible = false

        topView = binding.playerTop
        bottomView = binding.playerBottom
        btnAudio = binding.btnAudio
        recyclerView = chatBinding.recyclerView

        // === setup RecyclerView ===
        adapter = MessageAdapter(
            chatPip = true,
            onClick = {}
        )
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // === setup Voice ===
        voiceController = VoiceRecognitionController(
            fragment = this,
            context = requireContext(),
            binding = chatBinding,
            vm = chat
        )

        // giữ focus: chặn phím DPAD_LEFT trên btnAudio
        binding.btnAudio.setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN
                        || event.action == KeyEvent.ACTION_UP)
                && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            ) {
                // Both the down and the up event of DPAD_LEFT are consumed, so focus cannot move
                // left off btnAudio; other keys return false and get default handling.
                true
            } else {
                false
            }
        }

        chatBinding.searchVoiceAnim.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Releasing Back on the voice animation closes the overlay and consumes the key.
                voiceController.hideOverlay()
                true
            } else false
        }

        //  splash animation chat
        chatBinding.splashOverlay.alpha = 0f
        // The overlay starts transparent and fades in over 120 ms; the chat collector hides it
        // again once connected.
        chatBinding.splashOverlay.isVisible = true
        chatBinding.splashOverlay.animate().alpha(1f).setDuration(120).start()

        chatBinding.btnSend.setOnClickListener {
            val user = SettingsRepository.userName
            // With an empty user name, voice input never starts and only a toast appears.
            if (user.isEmpty()) {
                Toast.makeText(requireContext(), "Tên người dùng không hợp lệ", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            voiceController.launch()
        }

        // On focus the button grows to 108% and rises 12 on Z over 120 ms, and it animates back on
        // focus loss; btnAudio gets the same effect.
        chatBinding.btnSend.setOnFocusChangeListener { v, hasFocus ->
            v.animate()
                .scaleX(if (hasFocus) 1.08f else 1f)
                .scaleY(if (hasFocus) 1.08f else 1f)
                .translationZ(if (hasFocus) 12f else 0f)
                .setDuration(120)
                .start()
        }

        // click: chuyển âm thanh giữa main và pip
        binding.btnAudio.setOnClickListener {
            // Gives sound to exactly one player; from the initial true, the first click sets the
            // flag false, so the top player goes to volume 0 and the bottom one to 1.
            isTopAudio = !isTopAudio
            if (isTopAudio) {
                playerTop.volume = 1f
                playerBottom.volume = 0f
            } else {
                playerTop.volume = 0f
                playerBottom.volume = 1f
            }
        }

        binding.btnAudio.setOnFocusChangeListener { v, hasFocus ->
            v.animate()
                .scaleX(if (hasFocus) 1.08f else 1f)
                .scaleY(if (hasFocus) 1.08f else 1f)
                .translationZ(if (hasFocus) 12f else 0f)
                .setDuration(120)
                .start()
        }

        // click pip player để hoán đổi với main (chỉ mobile)
        if (!SettingsRepository.isTV) {
            // Swapping by tap exists only off TV; on TV neither view gets a click listener.
            topView.setOnClickListener { swapPlayers() }
            bottomView.setOnClickListener { swapPlayers() }
        }

        // observer stream & chat
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and relaunched on
            // return, which collects the current values again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // observer stream
                launch {
                    // Any change to either flow resets indexError and, only for a non-empty list
                    // while pip is visible, restarts from source 0; an empty list or hidden pip
                    // starts nothing.
                    combine(vm.variantsPip, vm.isPipVisible) { pipList, pipVisible ->
                        pipList to pipVisible
                    }.collectLatest { (pipList, pipVisible) ->
                        indexError = 0
                        if (pipList.isNotEmpty() && pipVisible) {
                            playWithAutoFallback(pipList)
                        }
                    }
                }

                // observer chat
                launch {
                    chat.chatState.collectLatest { state ->
                        // update list
                        when (state) {
                            is ChatObserver.Companion.ChatState.Disconnected,
                            is ChatObserver.Companion.ChatState.ConnectedNoData -> adapter.submitList(emptyList())
                            is ChatObserver.Companion.ChatState.ConnectedWithData -> {
                                // The scroll runs in the commit callback, so the new items are
                                // already in place; with 20 messages it scrolls to position 19.
                                adapter.submitList(state.messages) {
                                    recyclerView.scrollToPosition(state.messages.size - 1)
                                }
                            }
                        }
                        // update UI connection
                        when (state) {
                            is ChatObserver.Companion.ChatState.Disconnected -> {
                                // Disconnected shows the splash, ConnectedNoData shows the
                                // connected text, and ConnectedWithData hides both.
                                chatBinding.connectedText.isVisible = false
                                chatBinding.splashOverlay.isVisible = true
                            }
                            is ChatObserver.Companion.ChatState.ConnectedNoData -> {
                                chatBinding.connectedText.isVisible = true
                                chatBinding.splashOverlay.isVisible = false
                            }
                            is ChatObserver.Companion.ChatState.ConnectedWithData -> {
                                chatBinding.connectedText.isVisible = false
                                chatBinding.splashOverlay.isVisible = false
                            }
                        }
                    }
                }
            }
        }
    }

    // ===== SWAP PLAYER =====
    private fun swapPlayers() {
        // Each view is rebound to the other player, and sound follows whichever player now sits in
        // topView; on the first swap playerBottom moves to topView at volume 1 and playerTop is
        // muted.
        if (isTopMain) {
            topView.player = playerBottom
            bottomView.player = playerTop
            playerTop.volume = 0f
            playerBottom.volume = 1f
        } else {
            topView.player = playerTop
            bottomView.player = playerBottom
            playerTop.volume = 1f
            playerBottom.volume = 0f
        }
        isTopMain = !isTopMain
    }

    // ===== playWithAutoFallback =====
    private fun playWithAutoFallback(
        sources: List<StreamSource>,
        index: Int = 0
    ) {
        // Ends the fallback chain: once the index passes the last source, such as index 3 for a
        // list of three, a toast shows and nothing plays.
        if (sources.isEmpty() || index >= sources.size) {
            Toast.makeText(requireContext(), "Không thể phát video", Toast.LENGTH_LONG).show()
            return
        }
        // Recorded before playback starts, so the next onPlayerError moves on to index + 1.
        indexError = index
        val source = sources[index]

        playWithStream(playerBottom, source.files, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The bottom player is this fragment's own (createPlayer), so it goes with the view.
        if (::playerBottom.isInitialized) playerBottom.release()
    }

    /**
     * Must follow onViewCreated because it uses btnAudio, topView and bottomView; it also moves
     * focus to btnAudio.
     */
    fun setupPlayer(){
        btnAudio.requestFocus()

        topView.player = playerTop
        // Moves the shared player's output from the view stored in vm.playerMain to topView, and
        // the next line records topView as the new holder for later moves.
        PlayerView.switchTargetView(playerTop, vm.playerMain.value, topView)

        vm.playerMain.value = topView

        // ===== PLAYER BOTTOM RIÊNG =====
        playerBottom = PlayerManager.createPlayer(requireActivity().application)
        bottomView.player = playerBottom
        playerTop.volume = 1f
        playerBottom.volume = 0f

        playerBottom.addListener(playerListener)
    }

    /**
     * Kept as a field so that onHiddenChanged can remove this same instance.
     */
    private val playerListener = object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            //xử lý stream error
            Log.e("DebugLog Pip", "PLAYER ERROR", error)
            // Each error reads the current vm.variantsPip list; with three sources, errors at 0, 1
            // and 2 request 1, 2 and 3, and 3 reaches the size check.
            playWithAutoFallback(
                sources = vm.variantsPip.value,
                index = indexError + 1
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Restores top audio and clears the pip list, so the stream observer sees an empty list
        // and starts nothing; the listener is detached before the player is stopped, cleared and
        // released.
        if (hidden && ::playerBottom.isInitialized) {
            playerTop.volume = 1f
            vm.variantsPip.value = emptyList()
            playerBottom.removeListener(playerListener)
            playerBottom.playWhenReady = false
            playerBottom.stop()
            playerBottom.clearMediaItems()
            playerBottom.release()
            // The identity hash tells which player instance was released.
            Log.i("DebugLog ${this::onHiddenChanged.name}", "Exo released: ${System.identityHashCode(playerBottom)}")
        }
    }

}
