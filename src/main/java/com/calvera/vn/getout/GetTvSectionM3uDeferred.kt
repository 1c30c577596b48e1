/*
 * Fetches the M3U page sections through OnPlus as a Result, so a thrown failure is returned
 * instead of propagated.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.getout.providers.OnPlus

import kotlinx.coroutines.CoroutineScope

class GetTvSectionM3uDeferred(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<List<LiveSection>> =
        runCatching {

            val appCtx = viewModel.context
            // A null reply becomes an empty list.
            OnPlus.fetchPageM3U(appCtx).orEmpty()

        }
}
