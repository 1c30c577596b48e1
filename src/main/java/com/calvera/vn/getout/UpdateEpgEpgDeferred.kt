/*
 * Runs loadEpgJson for this context and returns any failure as a Result.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.fragment.loadEpgJson

suspend fun MainViewModel.updateEpgEpgDeferred() = runCatching {
    loadEpgJson(context)
}
