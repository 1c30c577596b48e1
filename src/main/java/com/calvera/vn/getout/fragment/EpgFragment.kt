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

class EpgFragment : Fragment() {
    private val adapter = EpgAdapter(onClick = ::setupEpg)
    private lateinit var list: RecyclerView
    private lateinit var tvEmpty: TextView
    private var saveReminder: EpgItem? = null
    private var tickerJob: Job? = null

    private fun startEpgTicker() {
        // Cancel any earlier ticker so repeated starts never run two refresh loops.
        tickerJob?.cancel()

        tickerJob = viewLifecycleOwner.lifecycleScope.launch {

            if (!isActive) return@launch

            // làm mới các item đang hiển thị mỗi 30 giây
            while (isActive) {
                // The first refresh comes 30 seconds after start, not immediately.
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
        list.setHasFixedSize(true)
        list.adapter = adapter

        // padding toàn bộ list
        val pad = (8 * list.resources.displayMetrics.density).toInt()
        list.setPadding(pad, 0, pad, 0)
        list.clipToPadding = false
        list.clipChildren = false

        return v
    }

    internal val vm: MainViewModel by activityViewModels {
        MainVMFactory(requireActivity().application)
    }

    internal var currentStream: List<StreamSource> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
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
                        // Save the live sources only when the current list is not already the
                        // replay entry, so moving between catch-up programmes never overwrites
                        // them with a replay list.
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
        if (listEpg.isEmpty()) {
            list.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        }else{
            tvEmpty.visibility = View.GONE
            list.visibility = View.VISIBLE
            // This callback runs after the diff is applied, and the post waits for the new rows to
            // be laid out.
            adapter.submitList(listEpg) {
                list.post {
                    // 🔑 SAU KHI LAYOUT ITEM XONG → FOCUS
                    focusFirstFocusable()
                }
            }
        }
    }

    private fun focusFirstFocusable() {
        val pos = adapter.findFirstFocusablePosition()
        if (pos < 0) return

        val lm = list.layoutManager as LinearLayoutManager
        lm.scrollToPositionWithOffset(pos, 0)

        // Wait for the scroll to lay out the row before asking its holder for focus.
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
        val currentTime = System.currentTimeMillis() / 1000
        // Times are in seconds: the start is inclusive and the end exclusive, so a programme
        // ending now counts as past.
        if (currentTime < epg.timeEnd && epg.timeStart <= currentTime) {
            // Restore the saved live sources before switching, since a replay entry may still be
            // showing.
            vm.variants.value = currentStream
            vm.setEpgStream(epg,true)
        } else if (currentTime < epg.timeStart) {
            // A future programme is only remembered here and does not play.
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
