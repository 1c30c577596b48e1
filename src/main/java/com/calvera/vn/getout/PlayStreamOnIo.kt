/*
 * Runs resolvePlayStream on the IO dispatcher, suspending the caller until link loading and
 * publishing finish.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.playStreamOnIo(provider: Any, ep: LiveSearch, pip: Boolean) {
    withContext(Dispatchers.IO) { resolvePlayStream(provider, ep, pip) }
}
