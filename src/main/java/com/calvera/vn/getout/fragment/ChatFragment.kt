/*
 * Runs a chat screen that shows messages from an activity-scoped ChatObserver, lets the user set a
 * display name and starts voice input through VoiceRecognitionController. onViewCreated binds the
 * views, starts the observer and wires the buttons and the name editor. Two coroutines then run
 * while the view is at least STARTED. One turns each chat state into list contents and overlay
 * visibility. The other fetches chat for the playing provider or stops it when neither the player
 * nor picture-in-picture is visible. The send button needs a stored name, and the editor is the
 * only place here that sets one.
 */
package com.calvera.vn.getout.fragment

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.calvera.vn.getout.MainActivity
import com.calvera.vn.getout.MainVMFactory
import com.calvera.vn.getout.MainViewModel
import com.calvera.vn.getout.R
import com.calvera.vn.getout.SettingsRepository
import com.calvera.vn.getout.databinding.FragmentChatBinding
import com.calvera.vn.getout.providers.ChatObserver
import com.calvera.vn.getout.providers.md5
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.math.abs

class ChatFragment : Fragment(R.layout.fragment_chat) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: MessageAdapter
    lateinit var binding: FragmentChatBinding
    private lateinit var voiceController: VoiceRecognitionController
    /**
     * Created on first access because requireContext() throws before the fragment is attached.
     */
    private val pref by lazy {
        requireContext().getSharedPreferences("switch_launcher_prefs", Context.MODE_PRIVATE)
    }

    /**
     * Activity-scoped, so this fragment reads the same player state that the activity and other
     * fragments update; the factory is used only when the model is first created.
     */
    val vm: MainViewModel by activityViewModels {
        MainVMFactory(requireActivity().application)
    }
    val chat: ChatObserver by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FragmentChatBinding.bind(view)
        // Started on every view creation, while the observer itself outlives the view because it
        // is activity-scoped.
        chat.start()

        recyclerView = binding.recyclerView
        // The click lambda is empty, so tapping a message does nothing on this screen.
        adapter = MessageAdapter(false) { }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        voiceController = VoiceRecognitionController(
            this,
            requireContext(),
            binding,
            chat
        )
        // Releasing Back while the voice animation has focus closes the overlay and consumes the
        // key, so the press does not leave the fragment; ACTION_DOWN and other keys fall through.
        binding.searchVoiceAnim.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                voiceController.hideOverlay()
                true
            } else false
        }

        binding.btnSend.setOnClickListener {
            // Voice input needs a stored name; an empty one shows a toast and returns before the
            // controller is launched.
            if (SettingsRepository.userName.isEmpty()) {
                Toast.makeText(requireContext(), "Tên người dùng không hợp lệ", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            voiceController.launch()
        }
        binding.btnSend.handleFocusChange()
        binding.btnUser.handleFocusChange()

        // Swaps the message list for the settings panel, fills the editor with the stored name and
        // previews that name's avatar.
        binding.btnUser.setOnClickListener {
            val name = SettingsRepository.userName
            loadAvatar(name)
            binding.settingsCenter.visibility = View.VISIBLE
            binding.rvCenter.visibility = View.GONE
            binding.userName.requestFocus()
            binding.userName.setText(name)
        }

        // Reacts to the IME Done action or to a hardware Enter on ACTION_DOWN only, so the
        // matching ACTION_UP does not run it twice; any other action returns false and default
        // handling continues.
        binding.userName.setOnEditorActionListener { v, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_DONE &&
                !(event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                false
            } else {
                val newName = binding.userName.text.toString().trim()
                // The checks run in order. A name of seven or more characters that has a diacritic
                // is rejected, one without is saved, and anything shorter is rejected. For
                // example, "abcdefg" is saved, "abcdef" fails on length, and a 7-letter name
                // containing ă fails. Every branch returns true, so the event is consumed even on
                // error.
                when {
                    newName.length >= 7 && isVietnamese(newName) -> {
                        binding.userName.error = "Không hợp lệ"
                        true
                    }
                    newName.length >= 7 -> {
                        SettingsRepository.userName = newName
                        loadAvatar(newName)
                        setupChat()
                        true
                    }
                    else -> {
                        binding.userName.error = "Tên > 6 ký tự"
                        true
                    }
                }
            }
        }

        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
        // relaunches them when it returns, so a stopped view gets no updates.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                launch {
                    // collectLatest cancels handling of an older state once a newer one arrives.
                    chat.chatState.collectLatest { state ->
                        when (state) {
                            is ChatObserver.Companion.ChatState.Disconnected -> {
                                adapter.submitList(emptyList())
                                binding.connectedText.visibility = View.GONE
                                binding.splashOverlay.visibility = View.VISIBLE
                            }
                            is ChatObserver.Companion.ChatState.ConnectedNoData -> {
                                adapter.submitList(emptyList())
                                binding.connectedText.visibility = View.VISIBLE
                                binding.splashOverlay.visibility = View.GONE
                            }
                            is ChatObserver.Companion.ChatState.ConnectedWithData -> {
                                val messages = state.messages
                                // The scroll runs in the commit callback, after the diff is
                                // applied, so with n messages index n - 1 already exists in the
                                // list.
                                adapter.submitList(messages) {
                                    recyclerView.scrollToPosition(messages.size - 1)
                                }
                                binding.connectedText.visibility = View.GONE
                                binding.splashOverlay.visibility = View.GONE
                            }
                        }
                    }
                }

                launch {
                    // Re-emits whenever any of the three flows changes, pairing the current
                    // provider name with both visibility flags.
                    combine(vm.playingObj, vm.isPlayerVisible, vm.isPipVisible) { providerName, playerVisible, pipVisible -> Triple(providerName, playerVisible, pipVisible) }
                        .collectLatest { (providerName, isPlayerVisible, pip) ->
                            val provider = MainActivity.allProvider[providerName] ?: return@collectLatest
                            // Reached only for a name found in MainActivity.allProvider; an
                            // unknown name returns earlier and leaves chat as it was.
                            if (!isPlayerVisible && !pip) {
                                chat.stop()
                                return@collectLatest
                            }

                            chat.fetch(provider)
                        }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns from the settings panel to the message list and moves focus to the send button, so
     * voice input is the next action after a name is saved.
     */
    fun setupChat() {
        binding.btnSend.requestFocus()
        binding.settingsCenter.visibility = View.GONE
        binding.rvCenter.visibility = View.VISIBLE
        binding.userName.visibility = View.VISIBLE
    }


    private fun loadAvatar(name: String) {
        // The absolute hash modulo the list size picks the avatar, so the same name always maps to
        // the same picture. For example, with 10 avatars a hash of -123 gives 123 % 10 = 3.
        val hash = name.md5()
        val index = abs(hash) % MainActivity.avatarsBear.size
        val avatarUrl = MainActivity.avatarsBear[index]

        // Glide ties the load to the avatar view; the placeholder shows until the image arrives,
        // and circleCrop clips the image to a circle.
        val request = Glide.with(binding.iconAvatar)
            .load(avatarUrl)
            .placeholder(R.drawable.poster)
            .circleCrop()
        request.into(binding.iconAvatar)
    }
}

/** True when the text carries Vietnamese letters with diacritics (the chat name must not). */
fun isVietnamese(text: String): Boolean =
    Regex("[àáạảãâầấậẩẫăằắặẳẵèéẹẻẽêềếệểễìíịỉĩòóọỏõôồốộổỗơờớợởỡùúụủũưừứựửữỳýỵỷỹđ]", RegexOption.IGNORE_CASE).containsMatchIn(text)

/**
 * Zeroes the system and music streams, then restores the levels read beforehand 1200 ms later on
 * the main looper. Flag 0 shows no volume UI, and any exception is swallowed so the caller carries
 * on.
 */
internal fun muteMicBeepTemporarily(context: Context) {
    try {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val oldSystem = am.getStreamVolume(AudioManager.STREAM_SYSTEM)
        val oldMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC)

        am.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0)
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)

        Handler(Looper.getMainLooper()).postDelayed({
            am.setStreamVolume(AudioManager.STREAM_SYSTEM, oldSystem, 0)
            am.setStreamVolume(AudioManager.STREAM_MUSIC, oldMusic, 0)
        }, 1200)

    } catch (_: Exception) {}
}

/**
 * While the view has focus it scales up by 8% and lifts 12 along Z, reversing both over 120 ms
 * when focus leaves; this replaces any focus listener already set on the view.
 */
fun View.handleFocusChange() {
    setOnFocusChangeListener { v, hasFocus ->
        v.animate()
            .scaleX(if (hasFocus) 1.08f else 1f)
            .scaleY(if (hasFocus) 1.08f else 1f)
            .translationZ(if (hasFocus) 12f else 0f)
            .setDuration(120)
            .start()
    }
}
