/*
 * Runs a voice-input overlay for the chat screen. It asks for the microphone permission if needed,
 * swaps the button area for a listening animation, and runs an Android SpeechRecognizer in
 * Vietnamese. The recognised text is shown and then passed to vm.send. Control flows from launch
 * to showOverlay to startListeningOnline. That method builds a fresh recognizer and listener, then
 * polls until a recognition service exists before it calls startListening. The listener updates
 * the views and, on a result or error, schedules hideOverlay. The recognizer, the isListening flag
 * and two retry counters are shared by all these paths.
 */
package com.calvera.vn.getout.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calvera.vn.getout.databinding.FragmentChatBinding
import com.calvera.vn.getout.providers.ChatObserver
import com.calvera.vn.getout.setVoiceVisible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceRecognitionController(
    private val fragment: Fragment,
    private val context: Context,
    private val binding: FragmentChatBinding,
    private val vm: ChatObserver
) {
    /**
     * Registering a result launcher is only allowed before the fragment reaches STARTED, so this
     * controller must be built while the fragment is being created. On a grant the overlay opens;
     * on a denial only a toast is shown.
     */
    private val audioPermissionLauncher: ActivityResultLauncher<String> = fragment.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            showOverlay()
        } else {
            Toast.makeText(context, "Cần quyền micro để tìm kiếm bằng giọng nói", Toast.LENGTH_SHORT).show()
        }
    }

    private var recognizer: SpeechRecognizer? = null
    private var animatingJob: Job? = null
    /**
     * Set by startListeningOnline and cleared on every stop path, so at most one recognizer is
     * created per session.
     */
    @Volatile private var isListening = false
    /**
     * Counts the 200 ms polls for a recognition service and is reset before each start.
     */
    private var waitRetryCount = 0
    /**
     * Reset only in showOverlay, so all network-error restarts within one overlay share one
     * budget.
     */
    private var networkRetryCount = 0
    private val waitHandler = Handler(Looper.getMainLooper())

    private fun startListeningOnline() {
        // The mic icon is hidden even when a session is already running, because this runs before
        // the guard.
        binding.ivMic.visibility = View.GONE
        if (isListening) return
        isListening = true

        recognizer = SpeechRecognizer.createSpeechRecognizer(context)
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH
            )
            putExtra(RecognizerIntent.EXTRA_LANGUAGE, "vi-VN")
            putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            putExtra(RecognizerIntent.EXTRA_PROMPT, "Bạn muốn mở kênh nào?")
        }

        // Captured by the listener below, so every new listener, including one built by a restart,
        // begins with an empty partial.
        var lastPartial = ""

        recognizer?.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) {
                binding.tvText.text = "🎤 Đang nghe..."
                binding.loadingAnim.visibility = View.VISIBLE
                binding.loadingAnim.playAnimation()
            }

            override fun onBeginningOfSpeech() {
                binding.tvText.text = "🎙️ Đang nghe..."
            }

            override fun onRmsChanged(rmsdB: Float) {
                // Maps loudness to a scale between 1.0 and 1.3. For example, rmsdB 2 gives 1.2,
                // rmsdB 5 is capped at 1.3, and negative values stay at 1.0.
                val scale = 1f + (rmsdB / 10f).coerceIn(0f, 0.3f)
                binding.ivMic.animate().scaleX(scale).scaleY(scale).setDuration(80).start()
            }

            override fun onPartialResults(partialResults: Bundle?) {
                // Only the top, trimmed hypothesis is used, and the text is animated only when it
                // differs from the last one shown.
                partialResults
                    ?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()?.trim()?.let { newText ->
                        if (newText != lastPartial) {
                            animateSmoothText(binding.tvText, newText)
                            lastPartial = newText
                        }
                    }
            }

            override fun onEndOfSpeech() {
                binding.loadingAnim.cancelAnimation()
                binding.loadingAnim.visibility = View.GONE
                binding.ivMic.visibility = View.VISIBLE
                // Shows the last partial without the speaker prefix that animateSmoothText adds.
                binding.tvText.text = lastPartial
            }

            override fun onResults(results: Bundle) {
                val finalText = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    ?.firstOrNull()?.trim()

                // The animation runs only when the final text extends the last partial. Because
                // the partial starts as an empty string, a result with no partials always
                // animates. For example, partial "mở kênh" and final "mở kênh VTV1" animate.
                finalText?.let { full ->
                    if (full.startsWith(lastPartial)) animateSmoothText(binding.tvText, full)
                    lastPartial = full

                    binding.loadingAnim.cancelAnimation()
                    binding.loadingAnim.visibility = View.GONE
                    binding.ivMic.visibility = View.VISIBLE

                    // Waits one second so the final text stays visible before the overlay closes
                    // and the text is sent.
                    Handler(Looper.getMainLooper()).postDelayed({
                        hideOverlay()
                        vm.send(full)
                    }, 1000)

                }
            }

            override fun onError(error: Int) {
                binding.loadingAnim.cancelAnimation()
                binding.loadingAnim.visibility = View.GONE
                binding.ivMic.visibility = View.VISIBLE

                // ERROR_NETWORK: restarts up to MAX_WAIT_RETRY times per overlay, then shows the error
                if (error == SpeechRecognizer.ERROR_NETWORK && networkRetryCount++ < MAX_WAIT_RETRY) {
                    restartSpeechRecognizer()
                    return
                }

                // Codes without their own text are shown as the raw error number.
                val msg = when (error) {
                    SpeechRecognizer.ERROR_AUDIO,
                    SpeechRecognizer.ERROR_CLIENT -> "Lỗi mic, khởi động lại..."
                    SpeechRecognizer.ERROR_NO_MATCH -> "Không nghe rõ lời nói"
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> "Hết thời gian nghe"
                    else -> "Lỗi: $error"
                }
                binding.tvText.text = "⚠️ $msg"
                Handler(Looper.getMainLooper()).postDelayed({ hideOverlay() }, 2000)
            }

            override fun onBufferReceived(buffer: ByteArray?) {}
            override fun onEvent(eventType: Int, params: Bundle?) {}
        })

        // Any exception from muting or starting clears the flag and closes the overlay after two
        // seconds.
        try {
            // Giảm tiếng "bíp"
            muteMicBeepTemporarily(context)

            waitRetryCount = 0
            waitForRecognitionServiceAndStart(intent)
        } catch (e: Exception) {
            isListening = false
            binding.tvText.text = "⚠️ Không thể khởi động mic"
            Handler(Looper.getMainLooper()).postDelayed({ hideOverlay() }, 2000)
        }
    }

    // Hàm khởi động lại SpeechRecognizer
    private fun restartSpeechRecognizer() {
        try {
            recognizer?.destroy()
        } catch (_: Exception) {}
        recognizer = null
        isListening = false
        Handler(Looper.getMainLooper()).postDelayed({
            startListeningOnline() // nghe lại sau 200ms
        }, 200)
    }

    // ===================== STOP / START =====================
    fun hideOverlay() {
        binding.btnContainer.visibility = View.VISIBLE
        binding.searchVoiceAnim.visibility = View.GONE
        binding.btnSend.requestFocus()
        setVoiceVisible(false)
        recognizer?.destroy()
        recognizer = null
        isListening = false
    }
    /**
     * Each opening resets the network-retry budget before listening starts.
     */
    fun showOverlay() {
        binding.btnContainer.visibility = View.GONE
        binding.searchVoiceAnim.visibility = View.VISIBLE
        binding.searchVoiceAnim.requestFocus()
        setVoiceVisible(true)
        networkRetryCount = 0
        startListeningOnline()
    }

    // ===================== CHECK / RETRY START =====================
    private fun waitForRecognitionServiceAndStart(intent: Intent) {
        if (hasRecognitionService(context)) {
            waitRetryCount = 0
            recognizer?.startListening(intent)
        } else if (waitRetryCount < MAX_WAIT_RETRY) {
            waitRetryCount++
            waitHandler.postDelayed({
                waitForRecognitionServiceAndStart(intent)
            }, 200)
        } else {
            Log.d("DebugLog", "RecognitionService not available after waiting")
            isListening = false
            binding.tvText.text = "⚠️ Không thể khởi động nhận diện giọng nói"
            waitHandler.postDelayed({ hideOverlay() }, 1500)
        }
    }
    private fun hasRecognitionService(context: Context): Boolean {
        // This action string is the standard RecognitionService interface, so a non-empty list
        // means some speech engine is installed.
        val intent = Intent("android.speech.RecognitionService")
        val services = context.packageManager.queryIntentServices(intent, 0)
        return services.isNotEmpty()
    }


    // ===================== HIỆU ỨNG TEXT TRƠN =====================
    private fun animateSmoothText(tv: TextView, newText: String) {
        if (tv.text.toString() == newText) return
        // Cancelling the earlier job ensures only the newest text lands when partials arrive
        // quickly.
        animatingJob?.cancel()
        // Dims the view to 0.6 over 80 ms, swaps the text after 60 ms, then fades back to full
        // opacity over 100 ms.
        animatingJob = CoroutineScope(Dispatchers.Main).launch {
            tv.animate().alpha(0.6f).setDuration(80).start()
            delay(60)
            tv.text = "🗣️ $newText"
            tv.animate().alpha(1f).setDuration(100).start()
        }
    }

    // ===================== AUDIO PERMISSION =====================

    fun launch() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        showOverlay()
    }

    /**
     * Used both as the polling limit and as the network-restart limit.
     */
    private val MAX_WAIT_RETRY = 10
}
