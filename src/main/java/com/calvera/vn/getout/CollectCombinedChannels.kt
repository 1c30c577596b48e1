/*
 * Keeps the recommendation row in step with the view model. The UI channel list and the
 * recommended channels are combined, and each pair refills the row and re-checks its visibility.
 * collectLatest drops an unfinished update when a newer pair arrives.
 */
package com.calvera.vn.getout

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvera.vn.getout.providers.LiveSearch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

suspend fun collectCombinedChannels(activity: MainActivity) {
    // combine emits only after both flows have emitted once. With debounce(100), a burst of
    // uiChannel lists yields one pair, 100 ms after the last list.
    combine(
        activity.vm.uiChannel.debounce(100),
        activity.vm.recommendChannels,
        ::combineUiAndRecommend
    ).collectLatest { (uiChannels, recommendChannels) ->
        applyUiChannelUpdate(activity, uiChannels, recommendChannels)
    }
}

fun combineUiAndRecommend(
    uiChannels: List<LiveSearch>,
    recommendChannels: List<LiveSearch>
): Pair<List<LiveSearch>, List<LiveSearch>> = uiChannels to recommendChannels

/**
 * Fills overlay_recommend with one row of the recommended channels (a tap plays one). The row is
 * shown only while the player is, and there is something to recommend.
 */
fun applyUiChannelUpdate(
    activity: MainActivity,
    uiChannels: List<LiveSearch>,
    recommendChannels: List<LiveSearch>
) {
    val overlay = activity.binding.overlayRecommend
    // The row is built on the first call and reused later: an existing RecyclerView at child 0 of
    // the overlay counts as the row.
    val row = overlay.getChildAt(0) as? RecyclerView ?: RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter = LiveAdapter { activity.playStream(it) }
        overlay.addView(this)
    }
    (row.adapter as LiveAdapter).submitList(recommendChannels)
    showRecommend(activity)
}

fun showRecommend(activity: MainActivity) {
    // This rule reads current values, so it gives the same result when called from a channel
    // update or from a player visibility change.
    val show = activity.vm.isPlayerVisible.value && activity.vm.recommendChannels.value.isNotEmpty()
    activity.binding.overlayRecommend.visibility = if (show) View.VISIBLE else View.GONE
}
