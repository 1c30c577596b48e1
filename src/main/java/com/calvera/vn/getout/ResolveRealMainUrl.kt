/*
 * Asks the provider for its real main URL, passing the context held by the view model.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.LiveProvider

// Resolves the provider's real main URL; the result is not used here.
internal suspend fun resolveRealMainUrl(provider: LiveProvider, model: MainViewModel) {
    provider.getRealMainUrl(model.context)
}
