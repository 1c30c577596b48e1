/*
 * Loads the cached EPG map, and downloads the full EPG when it is incomplete.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.getEpgAll
import com.calvera.vn.getout.fragment.loadEpgJson

import kotlinx.coroutines.CoroutineScope

class GetTvSectionEpgDeferred(
    private val viewModel: MainViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<Unit> =
        runCatching {

            val appCtx = viewModel.context
            val epgMap = loadEpgJson(appCtx, true)

            // A missing or empty "vtv1hd" entry triggers the full download. Thrown failures become
            // a failed Result.
            if (epgMap["vtv1hd"].isNullOrEmpty()) {
                getEpgAll(appCtx)
            }

        }
}
