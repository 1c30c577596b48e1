/*
 * Fetches a TV provider's page, turning a null result into an empty list.
 */
package com.calvera.vn.getout

import com.calvera.vn.getout.providers.LiveSection
import com.calvera.vn.library.TvProvider

internal suspend fun MainViewModel.fetchTv(provider: TvProvider): List<LiveSection> = provider.fetchPage(context) ?: emptyList()
